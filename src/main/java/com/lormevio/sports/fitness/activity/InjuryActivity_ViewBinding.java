/*
 * Binds InjuryActivity's annotated view fields to views found in a source view, and clears them
 * again on unbind. The constructor fills every field at once, and unbind sets each one back to
 * null and drops the target, so a binding can be cleared only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class InjuryActivity_ViewBinding<T extends InjuryActivity> implements Unbinder {
    protected T target;

    @UiThread
    public InjuryActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Checks the found view against the field's type, so a layout that uses a different view
        // class fails here instead of later.
        target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
        // nextBt is a plain View, so no type check is needed for it.
        target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
        target.badhabitA = Utils.findRequiredViewAsType(source, R.id.badhabitA, "field 'badhabitA'", CheckBox.class);
        target.badhabitB = Utils.findRequiredViewAsType(source, R.id.badhabitB, "field 'badhabitB'", CheckBox.class);
        target.badhabitC = Utils.findRequiredViewAsType(source, R.id.badhabitC, "field 'badhabitC'", CheckBox.class);
        target.badhabitD = Utils.findRequiredViewAsType(source, R.id.badhabitD, "field 'badhabitD'", CheckBox.class);
        target.badhabitE = Utils.findRequiredViewAsType(source, R.id.badhabitE, "field 'badhabitE'", CheckBox.class);
        target.badhabitF = Utils.findRequiredViewAsType(source, R.id.badhabitF, "field 'badhabitF'", CheckBox.class);
        target.injuryA = Utils.findRequiredViewAsType(source, R.id.injuryA, "field 'injuryA'", CheckBox.class);
        target.injuryB = Utils.findRequiredViewAsType(source, R.id.injuryB, "field 'injuryB'", CheckBox.class);
        target.injuryC = Utils.findRequiredViewAsType(source, R.id.injuryC, "field 'injuryC'", CheckBox.class);
        target.injuryD = Utils.findRequiredViewAsType(source, R.id.injuryD, "field 'injuryD'", CheckBox.class);
        target.injuryE = Utils.findRequiredViewAsType(source, R.id.injuryE, "field 'injuryE'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.simplePlayerView = null;
        target.nextBt = null;
        target.badhabitA = null;
        target.badhabitB = null;
        target.badhabitC = null;
        target.badhabitD = null;
        target.badhabitE = null;
        target.badhabitF = null;
        target.injuryA = null;
        target.injuryB = null;
        target.injuryC = null;
        target.injuryD = null;
        target.injuryE = null;

        // Releasing the target lets the activity be collected even if this binding object is still
        // referenced.
        this.target = null;
    }
}
