/*
 * Binds the view fields of ChangePasswordActivity to views looked up by id in a source view, and
 * clears them again on unbind.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required: a missing id or a view of the wrong type fails here with the
     * quoted field name in the error, rather than leaving the field null. okTv is bound as a plain
     * View.
     */
    @UiThread
    public ChangePasswordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
        target.VerifiCodeEdit = Utils.findRequiredViewAsType(source, R.id.VerifiCodeEdit, "field 'VerifiCodeEdit'", EditText.class);
        target.VerifiCodeTv = Utils.findRequiredViewAsType(source, R.id.VerifiCodeTv, "field 'VerifiCodeTv'", TextView.class);
        target.newPasswordEdit = Utils.findRequiredViewAsType(source, R.id.newPasswordEdit, "field 'newPasswordEdit'", EditText.class);
        target.newPasswordCB = Utils.findRequiredViewAsType(source, R.id.newPasswordCB, "field 'newPasswordCB'", CheckBox.class);
        target.rePasswordEdit = Utils.findRequiredViewAsType(source, R.id.rePasswordEdit, "field 'rePasswordEdit'", EditText.class);
        target.rePasswordCB = Utils.findRequiredViewAsType(source, R.id.rePasswordCB, "field 'rePasswordCB'", CheckBox.class);
        target.okTv = Utils.findRequiredView(source, R.id.okTv, "field 'okTv'");
    }

    /**
     * Nulls every bound field so the activity keeps no view references; a second call throws
     * because target is already cleared, and an override must call this method.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.phoneEdit = null;
        target.VerifiCodeEdit = null;
        target.VerifiCodeTv = null;
        target.newPasswordEdit = null;
        target.newPasswordCB = null;
        target.rePasswordEdit = null;
        target.rePasswordCB = null;
        target.okTv = null;

        this.target = null;
    }
}
