/*
 * Binds the twelve views of a run-detail layout to fields of the target activity. The constructor
 * looks up each id in the given source view and stores the result on the target. unbind() sets
 * those same fields to null and then drops the target reference, so a binding can be cleared only
 * once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class RunDetailActivity_ViewBinding<T extends RunDetailActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind() runs; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public RunDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The findRequired helpers throw an exception if the id is not found in source, so a layout
    // that lacks any of these views fails here rather than later with a null field.
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
    // Bound with the untyped lookup, so the field only needs to accept a plain View. The same
    // holds for the other findRequiredView calls below.
    target.sendTv = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv'");
    target.commentAndLikeViewGroup = Utils.findRequiredView(source, R.id.commentAndLikeViewGroup, "field 'commentAndLikeViewGroup'");
    target.commentViewGroup = Utils.findRequiredView(source, R.id.commentViewGroup, "field 'commentViewGroup'");
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.commentTv, "field 'commentTv'", TextView.class);
    target.likeViewGroup = Utils.findRequiredView(source, R.id.likeViewGroup, "field 'likeViewGroup'");
    target.likeImageView = Utils.findRequiredViewAsType(source, R.id.likeImageView, "field 'likeImageView'", ImageView.class);
    target.likeCountTv = Utils.findRequiredViewAsType(source, R.id.likeCountTv, "field 'likeCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call reaches this check because the target was cleared at the end of the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreImageView = null;
    target.mCommonView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.commentEdit = null;
    target.sendTv = null;
    target.commentAndLikeViewGroup = null;
    target.commentViewGroup = null;
    target.commentTv = null;
    target.likeViewGroup = null;
    target.likeImageView = null;
    target.likeCountTv = null;

    // Clearing the reference lets the activity be collected even if this binder object is kept.
    this.target = null;
  }
}
