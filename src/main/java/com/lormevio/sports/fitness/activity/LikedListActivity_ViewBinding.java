/*
 * Binds the liked-list activity's CommonView, RecyclerView and SwipeRefreshLayout from the source
 * view hierarchy into its fields, and clears them again in unbind. The constructor must run after
 * the layout is inflated, because each lookup is required and fails with an exception when the id
 * is missing or has another type.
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

public class LikedListActivity_ViewBinding<T extends LikedListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LikedListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.liked_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.liked_swiperefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonview = null;
        target.mRecyclerview = null;
        target.mSwipeRefresh = null;
    }
}
