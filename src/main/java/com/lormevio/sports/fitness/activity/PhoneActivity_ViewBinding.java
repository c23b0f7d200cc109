/*
 * Binds a PhoneActivity's five views from its layout. The constructor looks up each id and stores
 * it in the activity's fields, throwing if one is missing or of the wrong type, and unbind clears
 * them again. Unbind works only once; a second call throws IllegalStateException. No click
 * listeners are set here, since PhoneActivity registers its own in initViews.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class PhoneActivity_ViewBinding<T extends PhoneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.okTv, "field 'okTv'", Button.class);
    // The three social entries are bound as plain View, so any view type in the layout fits them.
    target.qqView = Utils.findRequiredView(source, R.id.qqView, "field 'qqView'");
    target.weiboView = Utils.findRequiredView(source, R.id.weiboView, "field 'weiboView'");
    target.weichatView = Utils.findRequiredView(source, R.id.weichatView, "field 'weichatView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneEdit = null;
    target.okTv = null;
    target.qqView = null;
    target.weiboView = null;
    target.weichatView = null;

    this.target = null;
  }
}
