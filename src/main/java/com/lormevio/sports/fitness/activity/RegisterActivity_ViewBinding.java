/*
 * Wires the annotated view fields of RegisterActivity: the constructor looks up each view by id in
 * the source view and assigns it to the target. Unbind nulls those fields and the target
 * reference. Unbind works once; a second call finds target null and throws.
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, and the description string names the field in the error raised when
    // the id is missing or has the wrong type. okTv is fetched as a plain View, so it needs no
    // cast.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.VerifiCodeEdit = Utils.findRequiredViewAsType(source, R.id.VerifiCodeEdit, "field 'VerifiCodeEdit'", EditText.class);
    target.VerifiCodeTv = Utils.findRequiredViewAsType(source, R.id.VerifiCodeTv, "field 'VerifiCodeTv'", TextView.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    target.showPasswordCB = Utils.findRequiredViewAsType(source, R.id.showPasswordCB, "field 'showPasswordCB'", CheckBox.class);
    target.okTv = Utils.findRequiredView(source, R.id.okTv, "field 'okTv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarImageView = null;
    target.VerifiCodeEdit = null;
    target.VerifiCodeTv = null;
    target.nameEdit = null;
    target.passwordEdit = null;
    target.showPasswordCB = null;
    target.okTv = null;

    // Clearing target last is what makes a repeated unbind fail at the null check above.
    this.target = null;
  }
}
