/*
 * Wires the views of an ActionDetailActivity layout into the activity's fields and clears them
 * again. The constructor looks up each id in the source view and casts where a concrete type is
 * needed. unbind nulls the same fields and then drops the target, so a second unbind throws.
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

/**
 * Binds ActionDetailActivity's @BindView fields. A missing id or wrong view type throws when the
 * binding is created; the View fields are looked up without a type check.
 */
public class ActionDetailActivity_ViewBinding<T extends ActionDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null to detect that it already ran.
   */
  protected T target;

  @UiThread
  public ActionDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the id is missing or the view has
    // another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
    // These plain View fields use findRequiredView, which fails only on a missing id.
    target.commentViewGroup = Utils.findRequiredView(source, R.id.commentViewGroup, "field 'commentViewGroup'");
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
    target.sendTv = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv'");
    target.likeViewGroup = Utils.findRequiredView(source, R.id.likeViewGroup, "field 'likeViewGroup'");
    target.likeImageView = Utils.findRequiredViewAsType(source, R.id.likeImageView, "field 'likeImageView'", ImageView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.commentTv, "field 'commentTv'", TextView.class);
    target.likeCountTv = Utils.findRequiredViewAsType(source, R.id.likeCountTv, "field 'likeCountTv'", TextView.class);
    target.commentAndLikeViewGroup = Utils.findRequiredView(source, R.id.commentAndLikeViewGroup, "field 'commentAndLikeViewGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is cleared here; a field added to one list must be added
    // to the other.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mCommonView = null;
    target.moreImageView = null;
    target.commentViewGroup = null;
    target.commentEdit = null;
    target.sendTv = null;
    target.likeViewGroup = null;
    target.likeImageView = null;
    target.commentTv = null;
    target.likeCountTv = null;
    target.commentAndLikeViewGroup = null;

    this.target = null;
  }
}
