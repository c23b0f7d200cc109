/*
 * Connects FindArticlesFragment's annotated fields and click handler to the views of its inflated
 * layout, using ButterKnife helpers. The constructor looks up each id under the source view,
 * failing with a message that names the field when an id is absent or has the wrong type, and
 * routes clicks on the indicator and mask views to target.onClick. unbind reverses this: it nulls
 * each bound field, detaches both click listeners and clears target, so a second call throws.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class FindArticlesFragment_ViewBinding<T extends FindArticlesFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared signal.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View expandClickView;

  private View maskClickView;

  @UiThread
  public FindArticlesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.articles_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
    target.mSwiperefresh = Utils.findRequiredViewAsType(source, R.id.articles_swiperefresh, "field 'mSwiperefresh'", SwipeRefreshLayout.class);
    target.mTagTablayout = Utils.findRequiredViewAsType(source, R.id.articles_tablayout, "field 'mTagTablayout'", TabLayout.class);
    target.mIndicatorShowallText = Utils.findRequiredViewAsType(source, R.id.articles_indicator_showall_text, "field 'mIndicatorShowallText'", TextView.class);
    View view;
    // One lookup serves both the ImageView field and the click binding, so the field and the
    // clicked view are the same object.
    view = Utils.findRequiredView(source, R.id.articles_indicator_box, "field 'mIndicatorImageView' and method 'onClick'");
    target.mIndicatorImageView = Utils.castView(view, R.id.articles_indicator_box, "field 'mIndicatorImageView'", ImageView.class);
    expandClickView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap cannot toggle the grid twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTagRecyclerview = Utils.findRequiredViewAsType(source, R.id.articles_tag_recyclerview, "field 'mTagRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.articles_tag_mask, "field 'mTagMask' and method 'onClick'");
    // No cast is needed because the field is a plain View.
    target.mTagMask = view;
    maskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTagContainer = Utils.findRequiredView(source, R.id.articles_tag_container, "field 'mTagContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than acting on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.commonview = null;
    target.mSwiperefresh = null;
    target.mTagTablayout = null;
    target.mIndicatorShowallText = null;
    target.mIndicatorImageView = null;
    target.mTagRecyclerview = null;
    target.mTagMask = null;
    target.mTagContainer = null;

    // Detaching the listeners drops their references to target, so the views no longer hold the
    // fragment.
    expandClickView.setOnClickListener(null);
    expandClickView = null;
    maskClickView.setOnClickListener(null);
    maskClickView = null;

    this.target = null;
  }
}
