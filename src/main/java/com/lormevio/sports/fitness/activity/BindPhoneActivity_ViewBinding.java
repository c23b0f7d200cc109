/*
 * Binds the BindPhoneActivity view fields from a root view and clears them again. The constructor
 * looks up each view id and assigns it to the matching field. unbind nulls every field and the
 * stored target, so a second unbind throws IllegalStateException.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  /**
   * Held until unbind, and null afterwards to mark the bindings as cleared.
   */
  protected T target;

  @UiThread
  public BindPhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    target.VerifiCodeEdit = Utils.findRequiredViewAsType(source, R.id.VerifiCodeEdit, "field 'VerifiCodeEdit'", EditText.class);
    target.VerifiCodeTv = Utils.findRequiredViewAsType(source, R.id.VerifiCodeTv, "field 'VerifiCodeTv'", TextView.class);
    target.nickNameEdit = Utils.findRequiredViewAsType(source, R.id.nickNameEdit, "field 'nickNameEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    target.passwordCB = Utils.findRequiredViewAsType(source, R.id.passwordCB, "field 'passwordCB'", CheckBox.class);
    // okTv is bound as a plain View, so no type cast is checked for it.
    target.okTv = Utils.findRequiredView(source, R.id.okTv, "field 'okTv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarImageView = null;
    target.phoneEdit = null;
    target.VerifiCodeEdit = null;
    target.VerifiCodeTv = null;
    target.nickNameEdit = null;
    target.passwordEdit = null;
    target.passwordCB = null;
    target.okTv = null;

    this.target = null;
  }
}
