/*
 * Attaches SettingActivity's five clickable rows to its fields, finding each by id under the
 * source view with Utils.findRequiredView, which fails immediately if any id is missing. unbind
 * nulls those fields and target, and throws IllegalStateException if called again after the
 * bindings are cleared.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pushView = Utils.findRequiredView(source, R.id.pushView, "field 'pushView'");
    target.cacheView = Utils.findRequiredView(source, R.id.cacheView, "field 'cacheView'");
    target.aboutUsView = Utils.findRequiredView(source, R.id.aboutUsView, "field 'aboutUsView'");
    target.qrCodeView = Utils.findRequiredView(source, R.id.qrCodeView, "field 'qrCodeView'");
    target.runSettingView = Utils.findRequiredView(source, R.id.runSettingView, "field 'runSettingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pushView = null;
    target.cacheView = null;
    target.aboutUsView = null;
    target.qrCodeView = null;
    target.runSettingView = null;

    this.target = null;
  }
}
