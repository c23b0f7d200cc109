/*
 * Binds the twelve view fields of CourseDetailActivity by id from a source view and nulls them all
 * on unbind. Every lookup is required, so a layout without one of these ids, or with a view of the
 * wrong type, fails at bind time and names the field.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class CourseDetailActivity_ViewBinding<T extends CourseDetailActivity> implements Unbinder {
    protected T target;

    /**
     * startPlanView, the three vedio views and downloadView are bound as plain View with no type
     * check. The rest are cast to their declared types, with startPlanGroup bound as a ViewGroup.
     */
    @UiThread
    public CourseDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
        target.muiscImageView = Utils.findRequiredViewAsType(source, R.id.muiscImageView, "field 'muiscImageView'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
        target.startPlanView = Utils.findRequiredView(source, R.id.startPlanView, "field 'startPlanView'");
        target.vedioParentView = Utils.findRequiredView(source, R.id.vedioParentView, "field 'vedioParentView'");
        target.vedioTopView = Utils.findRequiredView(source, R.id.vedioTopView, "field 'vedioTopView'");
        target.vedioItemView = Utils.findRequiredView(source, R.id.vedioItemView, "field 'vedioItemView'");
        target.downloadTv = Utils.findRequiredViewAsType(source, R.id.downloadTv, "field 'downloadTv'", TextView.class);
        target.downloadPro = Utils.findRequiredViewAsType(source, R.id.downloadPro, "field 'downloadPro'", ProgressBar.class);
        target.downloadView = Utils.findRequiredView(source, R.id.downloadView, "field 'downloadView'");
        target.startPlanGroup = Utils.findRequiredViewAsType(source, R.id.startPlanGroup, "field 'startPlanGroup'", ViewGroup.class);
    }

    /**
     * Clears every field set in the constructor so the activity keeps no view references; calling
     * it twice throws, and an override must call this method.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.moreImageView = null;
        target.muiscImageView = null;
        target.mRecyclerView = null;
        target.commonView = null;
        target.startPlanView = null;
        target.vedioParentView = null;
        target.vedioTopView = null;
        target.vedioItemView = null;
        target.downloadTv = null;
        target.downloadPro = null;
        target.downloadView = null;
        target.startPlanGroup = null;

        this.target = null;
    }
}
