/*
 * Control panel contract that switches between a pause view and a feedback list, sets an alert
 * title, and takes a ControlListener for clicks.
 */
package com.lormevio.sports.fitness.play.view;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.play.control.ControlListener;

public interface FeedbackControlView extends ControlView {

    /**
     * 反馈选择
     * @param isOtherState true 显示暂停内容, false 显示反馈列表
     */
    void setFeedbackMode(boolean isOtherState);

    void setAlertTitle(String alertTitle);

    void setListener(@NonNull ControlListener listener);
}
