/*
 * Controls drawn over the playback view. They take pause, resume and status changes, progress,
 * titles, shuffle moments and messages, and pass user input to a ControlListener.
 */
package com.pelrorex.tryfits.common.play.view;

import android.view.View;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.play.control.ControlListener;

import java.util.List;

/**
 * 盖在播放画面上的播控界面
 */
public interface PlayControllerView {

    void onRelease();

    void onPaused();

    void onResumed();

    void setControlListener(ControlListener controlListener);

    void setAlertTitle(String title);

    void setShuffleMoment(UserShuffleMoment shuffleMoment);

    void onStatusChanged(int status);

    void setProgressData(int progressIndex, List<Float> wattages);

    /**
     * The argument order here is pause, next, previous, unlike the left, right, pause order of
     * PlayerPanel.setTouchState.
     */
    void setTouchState(boolean enable, boolean showPause, boolean showNext, boolean showPrev);

    void showTimes(CharSequence totalCalorie, CharSequence totalTimes);

    void setProgressHint(CharSequence hint);

    void updateProgress(int progressIndex, int progress, CharSequence currentIndexTimes);

    void setCurrentTitle(CharSequence currentTitleText);

    void showMessage(String message, boolean like);

    View getAttachedView();
}
