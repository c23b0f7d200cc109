/*
 * Binds ScheduleActivity's two @BindView fields to views found by id under a source view, and
 * clears them again. The constructor fails when either id is missing or its view has the wrong
 * type. unbind may run only once, because a second call finds target null and throws.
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

public class ScheduleActivity_ViewBinding<T extends ScheduleActivity> implements Unbinder {
	protected T target;

	@UiThread
	public ScheduleActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.commonView = null;
		target.mRecyclerView = null;

		this.target = null;
	}
}
