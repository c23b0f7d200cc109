/*
 * Fills DataCenterActivity's list, swipe-refresh and CommonView fields from its layout when bound,
 * and nulls them on unbind. No listeners are attached, so unbind only clears fields. A second
 * unbind throws because target is already null.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class DataCenterActivity_ViewBinding<T extends DataCenterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DataCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view is not of the given class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.commonView = null;

    this.target = null;
  }
}
