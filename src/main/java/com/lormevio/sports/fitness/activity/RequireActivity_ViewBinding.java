/*
 * Assigns each view field of a RequireActivity by looking up its id under the source view, casting
 * where the field type is narrower than View, and clears those fields again on unbind. The
 * findRequired lookups fail with an exception naming the field if an id is absent from the layout.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class RequireActivity_ViewBinding<T extends RequireActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses that null as the already-unbound
   * marker.
   */
  protected T target;

  @UiThread
  public RequireActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
    target.leftView = Utils.findRequiredView(source, R.id.leftView, "field 'leftView'");
    target.rightView = Utils.findRequiredView(source, R.id.rightView, "field 'rightView'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.typeTv, "field 'typeTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'descriptionTv'", TextView.class);
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simplePlayerView = null;
    target.leftView = null;
    target.rightView = null;
    target.mViewPager = null;
    target.typeTv = null;
    target.descriptionTv = null;
    target.nextBt = null;

    this.target = null;
  }
}
