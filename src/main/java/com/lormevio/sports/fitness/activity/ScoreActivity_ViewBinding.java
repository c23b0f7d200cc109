/*
 * Binds ScoreActivity's sixteen @BindView fields to views found by id under a source view, and
 * unbinds them by setting each field back to null. The constructor uses Butterknife's required
 * lookups, which fail when an id is missing. The typed lookups also fail when the found view is of
 * another class. closeView and shareView are plain Views, so they only need to exist. unbind
 * clears the target last, so a second call finds it null and throws instead of clearing twice.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.EnergyView;

public class ScoreActivity_ViewBinding<T extends ScoreActivity> implements Unbinder {
	/**
	 * Held only between construction and unbind; a null value afterwards marks the binding as
	 * cleared.
	 */
	protected T target;

	@UiThread
	public ScoreActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Untyped lookup: these two views only receive click listeners, so any View type is
		// accepted.
		target.closeView = Utils.findRequiredView(source, R.id.closeView, "field 'closeView'");
		target.shareView = Utils.findRequiredView(source, R.id.shareView, "field 'shareView'");
		// Typed lookups cast the found view to the given class and fail with the quoted field name
		// in the message when the class differs.
		target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
		target.exceedTv = Utils.findRequiredViewAsType(source, R.id.exceedTv, "field 'exceedTv'", TextView.class);
		target.scoreTv = Utils.findRequiredViewAsType(source, R.id.scoreTv, "field 'scoreTv'", TextView.class);
		target.scoreDescTv = Utils.findRequiredViewAsType(source, R.id.scoreDescTv, "field 'scoreDescTv'", TextView.class);
		target.weightEnergyView = Utils.findRequiredViewAsType(source, R.id.weightEnergyView, "field 'weightEnergyView'", EnergyView.class);
		target.weightTv = Utils.findRequiredViewAsType(source, R.id.weightTv, "field 'weightTv'", TextView.class);
		target.weightDescTv = Utils.findRequiredViewAsType(source, R.id.weightDescTv, "field 'weightDescTv'", TextView.class);
		target.bodyfatEnergyView = Utils.findRequiredViewAsType(source, R.id.bodyfatEnergyView, "field 'bodyfatEnergyView'", EnergyView.class);
		target.bodyfatTv = Utils.findRequiredViewAsType(source, R.id.bodyfatTv, "field 'bodyfatTv'", TextView.class);
		target.bodyfatDescTv = Utils.findRequiredViewAsType(source, R.id.bodyfatDescTv, "field 'bodyfatDescTv'", TextView.class);
		target.bmiEnergyView = Utils.findRequiredViewAsType(source, R.id.bmiEnergyView, "field 'bmiEnergyView'", EnergyView.class);
		target.bmiTv = Utils.findRequiredViewAsType(source, R.id.bmiTv, "field 'bmiTv'", TextView.class);
		target.bmiDescTv = Utils.findRequiredViewAsType(source, R.id.bmiDescTv, "field 'bmiDescTv'", TextView.class);
		target.commentTv = Utils.findRequiredViewAsType(source, R.id.commentTv, "field 'commentTv'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Dropping every reference leaves the activity holding no bound views after unbind.
		target.closeView = null;
		target.shareView = null;
		target.mScrollView = null;
		target.exceedTv = null;
		target.scoreTv = null;
		target.scoreDescTv = null;
		target.weightEnergyView = null;
		target.weightTv = null;
		target.weightDescTv = null;
		target.bodyfatEnergyView = null;
		target.bodyfatTv = null;
		target.bodyfatDescTv = null;
		target.bmiEnergyView = null;
		target.bmiTv = null;
		target.bmiDescTv = null;
		target.commentTv = null;

		this.target = null;
	}
}
