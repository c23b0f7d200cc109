/*
 * Binds qksetting as a plain View and methodTv as a TextView into a RunSettingActivity, and nulls
 * both in unbind, which throws if it is called a second time.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class RunSettingActivity_ViewBinding<T extends RunSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RunSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A plain lookup, so qksetting may be any view type, but it must still exist in the layout.
    target.qksetting = Utils.findRequiredView(source, R.id.qksetting, "field 'qksetting'");
    target.methodTv = Utils.findRequiredViewAsType(source, R.id.methodTv, "field 'methodTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qksetting = null;
    target.methodTv = null;

    this.target = null;
  }
}
