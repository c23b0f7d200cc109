/*
 * Assigns each view field of StartRunActivity from the inflated layout by id, and clears them
 * again on unbind. The constructor fills the fields that the activity's initData and callbacks
 * use, so it has to run before them. unbind nulls the same ten fields and may be called only once
 * per binding.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CircleButtonView;
import com.lormevio.sports.fitness.widget.CircleColorView;

public class StartRunActivity_ViewBinding<T extends StartRunActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StartRunActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from the layout. The AsType variant also
    // throws when the view is not of the given class, naming the field in the message.
    target.titlebar = Utils.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    target.tv01 = Utils.findRequiredViewAsType(source, R.id.tv01, "field 'tv01'", TextView.class);
    target.tv02 = Utils.findRequiredViewAsType(source, R.id.tv02, "field 'tv02'", TextView.class);
    target.tv03 = Utils.findRequiredViewAsType(source, R.id.tv03, "field 'tv03'", TextView.class);
    target.tv04 = Utils.findRequiredViewAsType(source, R.id.tv04, "field 'tv04'", TextView.class);
    target.circleColorView = Utils.findRequiredViewAsType(source, R.id.circleViewGroup, "field 'circleColorView'", CircleColorView.class);
    target.circleBV = Utils.findRequiredViewAsType(source, R.id.circleBV, "field 'circleBV'", CircleButtonView.class);
    target.rl01 = Utils.findRequiredView(source, R.id.rl01, "field 'rl01'");
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.numberTv, "field 'numberTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing, because target was nulled
    // by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar = null;
    target.leftImgView = null;
    target.tv01 = null;
    target.tv02 = null;
    target.tv03 = null;
    target.tv04 = null;
    target.circleColorView = null;
    target.circleBV = null;
    target.rl01 = null;
    target.numberTv = null;

    // Releasing target stops the binding from keeping the activity reachable.
    this.target = null;
  }
}
