/*
 * Binds the list, state view and confirm view of ChangeScheduleActivity by id from a source view,
 * each lookup required, and nulls them again on unbind.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class ChangeScheduleActivity_ViewBinding<T extends ChangeScheduleActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChangeScheduleActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
        target.ConfirmTv = Utils.findRequiredView(source, R.id.ConfirmTv, "field 'ConfirmTv'");
    }

    /**
     * A second unbind throws because target is already cleared; an override must call this method.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.commonView = null;
        target.ConfirmTv = null;

        this.target = null;
    }
}
