/*
 * Finds the three views that MyArticlesActivity marks with @BindView inside the given root view
 * and assigns them to its fields; a missing id or a wrong view type fails at construction. unbind
 * clears those fields and drops the target, so a second call throws IllegalStateException.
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

public class MyArticlesActivity_ViewBinding<T extends MyArticlesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyArticlesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_articles_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.my_articles_swiperefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed, and a repeated call is reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mSwipeRefresh = null;
    target.commonview = null;
  }
}
