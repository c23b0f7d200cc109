/*
 * Ties HomeMeFragment's view fields to the views of an inflated layout and detaches them again.
 * The constructor looks up each id under source and writes the result into the matching field of
 * target. unbind nulls the same seventeen fields and then forgets target. ButterKnife's Utils
 * raises an exception naming the field when a required id is missing or has the wrong type.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class HomeMeFragment_ViewBinding<T extends HomeMeFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. It becomes null after unbind.
   */
  protected T target;

  /**
   * Must run on the UI thread after the layout exists. Each quoted description names the field in
   * the error raised for a missing view.
   */
  @UiThread
  public HomeMeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatarImage, "field 'avatarImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    // Plain findRequiredView is used where the fragment field is declared as View, so no type
    // check is needed.
    target.recordsView = Utils.findRequiredView(source, R.id.recordsView, "field 'recordsView'");
    target.planView = Utils.findRequiredView(source, R.id.planView, "field 'planView'");
    target.settingView = Utils.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.shareView = Utils.findRequiredView(source, R.id.shareView, "field 'shareView'");
    target.gainView = Utils.findRequiredView(source, R.id.gainView, "field 'gainView'");
    target.suggestView = Utils.findRequiredView(source, R.id.suggestView, "field 'suggestView'");
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.myDynamic = Utils.findRequiredViewAsType(source, R.id.my_dynamic, "field 'myDynamic'", TextView.class);
    target.myFollow = Utils.findRequiredViewAsType(source, R.id.my_follow, "field 'myFollow'", TextView.class);
    target.myFans = Utils.findRequiredViewAsType(source, R.id.my_fans, "field 'myFans'", TextView.class);
    target.myMessage = Utils.findRequiredViewAsType(source, R.id.my_message, "field 'myMessage'", LinearLayout.class);
    target.havaMessage = Utils.findRequiredView(source, R.id.my_have_message, "field 'havaMessage'");
    target.sportsExperience = Utils.findRequiredView(source, R.id.sports_experience, "field 'sportsExperience'");
    target.sportsExperienceCount = Utils.findRequiredViewAsType(source, R.id.sports_experience_count, "field 'sportsExperienceCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarImage = null;
    target.nameTv = null;
    target.recordsView = null;
    target.planView = null;
    target.settingView = null;
    target.shareView = null;
    target.gainView = null;
    target.suggestView = null;
    target.commonView = null;
    target.mSwipeRefreshLayout = null;
    target.myDynamic = null;
    target.myFollow = null;
    target.myFans = null;
    target.myMessage = null;
    target.havaMessage = null;
    target.sportsExperience = null;
    target.sportsExperienceCount = null;

    // Clearing target drops the reference to the fragment and marks the bindings as cleared for
    // the check above.
    this.target = null;
  }
}
