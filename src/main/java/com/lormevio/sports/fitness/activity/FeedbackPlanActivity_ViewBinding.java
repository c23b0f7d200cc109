/*
 * Binds the views of a feedback screen to fields on a FeedbackPlanActivity and routes taps on the
 * submit button to the activity's knifeOnClick handler. The constructor looks up each view by id
 * under the source view and writes it into the target's fields. unbind reverses this: it nulls
 * those fields, detaches the click listener and drops the target. Each must run once and in that
 * order, because a second unbind finds target already null and throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.lormevio.sports.fitness.widget.RollNumberSwitcher;
import com.lormevio.sports.fitness.widget.TickView;

public class FeedbackPlanActivity_ViewBinding<T extends FeedbackPlanActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; it is null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from target.mSubmit so unbind can still reach this exact view to remove its
   * listener after the field has been nulled.
   */
  private View viewSubmit;

  @UiThread
  public FeedbackPlanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and the description string
    // names both the field and the method that needed the view.
    view = Utils.findRequiredView(source, R.id.button_feedback_submit, "field 'mSubmit' and method 'knifeOnClick'");
    // Fails with the field name in its message if the view found for this id is not a Button.
    target.mSubmit = Utils.castView(view, R.id.button_feedback_submit, "field 'mSubmit'", Button.class);
    viewSubmit = view;
    // The debouncing listener filters rapid repeat taps and forwards the rest to doClick, so one
    // tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.knifeOnClick(clickedView);
      }
    });
    target.feedbackPlanImg = Utils.findRequiredViewAsType(source, R.id.feedback_plan_img, "field 'feedbackPlanImg'", ImageView.class);
    target.feedbackMessage = Utils.findRequiredViewAsType(source, R.id.feedback_plan_message, "field 'feedbackMessage'", TextView.class);
    target.mMoodFace1 = Utils.findRequiredViewAsType(source, R.id.item_moodface_view_1, "field 'mMoodFace1'", MoodFaceView.class);
    target.mMoodFace2 = Utils.findRequiredViewAsType(source, R.id.item_moodface_view_2, "field 'mMoodFace2'", MoodFaceView.class);
    target.mMoodFace3 = Utils.findRequiredViewAsType(source, R.id.item_moodface_view_3, "field 'mMoodFace3'", MoodFaceView.class);
    target.mMoodFace4 = Utils.findRequiredViewAsType(source, R.id.item_moodface_view_4, "field 'mMoodFace4'", MoodFaceView.class);
    target.mMoodFace5 = Utils.findRequiredViewAsType(source, R.id.item_moodface_view_5, "field 'mMoodFace5'", MoodFaceView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.feedback_plan_title, "field 'mTitle'", TextView.class);
    target.mStateview = Utils.findRequiredViewAsType(source, R.id.feedback_plan_stateview, "field 'mStateview'", TickView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.feedback_plan_tips, "field 'mTips'", TextView.class);
    target.mUserTimeRoll = Utils.findRequiredViewAsType(source, R.id.feedback_plan_user_time, "field 'mUserTimeRoll'", RollNumberSwitcher.class);
    target.mUserCalorieRoll = Utils.findRequiredViewAsType(source, R.id.feedback_plan_user_calorie, "field 'mUserCalorieRoll'", RollNumberSwitcher.class);
    target.mUserCountRoll = Utils.findRequiredViewAsType(source, R.id.feedback_plan_user_count, "field 'mUserCountRoll'", RollNumberSwitcher.class);
    // These two containers are bound with no type check, so any kind of view under these ids is
    // accepted.
    target.mUserTrainContainer = Utils.findRequiredView(source, R.id.feedback_plan_user_train_container, "field 'mUserTrainContainer'");
    target.unfinishView = Utils.findRequiredView(source, R.id.feedback_plan_unfinish_container, "field 'unfinishView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; target is cleared as the last step below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSubmit = null;
    target.feedbackPlanImg = null;
    target.feedbackMessage = null;
    target.mMoodFace1 = null;
    target.mMoodFace2 = null;
    target.mMoodFace3 = null;
    target.mMoodFace4 = null;
    target.mMoodFace5 = null;
    target.mTitle = null;
    target.mStateview = null;
    target.mTips = null;
    target.mUserTimeRoll = null;
    target.mUserCalorieRoll = null;
    target.mUserCountRoll = null;
    target.mUserTrainContainer = null;
    target.unfinishView = null;

    // The listener is removed through the saved reference because target.mSubmit was nulled above.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // Cleared last, so any later unbind call stops at the guard above.
    this.target = null;
  }
}
