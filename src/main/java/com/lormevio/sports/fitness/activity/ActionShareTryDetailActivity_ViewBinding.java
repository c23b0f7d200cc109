/*
 * Connects twelve views of the detail screen to an ActionShareTryDetailActivity. These include the
 * comment box, the send control, the like counters, the list and the pull-to-refresh container.
 * The constructor is meant for the UI thread and fills every field from the root view. unbind
 * reverses this field by field and then clears the target, so the binding can be released only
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

public class ActionShareTryDetailActivity_ViewBinding<T extends ActionShareTryDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActionShareTryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup fails with an exception naming the field if the ID is absent from the
    // layout or the view is not of the requested class. A mismatched layout therefore shows up as
    // soon as this binding is built.
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
    // This field and three others below are fetched with no type check, so their target fields
    // must accept a plain View.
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
    // Clearing works only once. After the first unbind the target is null, and any later call
    // throws here.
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

    this.target = null;
  }
}
