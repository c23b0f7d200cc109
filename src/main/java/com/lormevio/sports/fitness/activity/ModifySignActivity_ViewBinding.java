/*
 * Binds the signature EditText and its counter TextView into ModifySignActivity's fields, each
 * lookup failing with an exception if the id is absent or of another type; unbind nulls both
 * fields.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ModifySignActivity_ViewBinding<T extends ModifySignActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ModifySignActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.signEt = Utils.findRequiredViewAsType(source, R.id.modify_sign, "field 'signEt'", EditText.class);
        target.signCount = Utils.findRequiredViewAsType(source, R.id.modify_sign_count, "field 'signCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, since target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.signEt = null;
        target.signCount = null;
    }
}
