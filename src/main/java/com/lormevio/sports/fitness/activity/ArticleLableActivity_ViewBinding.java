/*
 * Binds the label search layout and the suggestion list by id into an ArticleLableActivity and
 * clears both in unbind. Both lookups are required, so a missing id or a wrong view type fails at
 * construction.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.SearchLableLayout;

public class ArticleLableActivity_ViewBinding<T extends ArticleLableActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ArticleLableActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSearchLableLayout = Utils.findRequiredViewAsType(source, R.id.mSearchLableLayout, "field 'mSearchLableLayout'", SearchLableLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchLableLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
