/*
 * Binds CourseIntroActivity's view fields to views found by id in a given root view, and clears
 * them again. The constructor fills all five fields from source. unbind() nulls them and drops the
 * target, so it can succeed only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class CourseIntroActivity_ViewBinding<T extends CourseIntroActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CourseIntroActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found or the view is not of the given class; the quoted
    // field name is used in that message.
    target.leftImgView = Utils.findRequiredViewAsType(source, R.id.leftImgView, "field 'leftImgView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftImgView = null;
    target.titleTextView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.commonView = null;

    this.target = null;
  }
}
