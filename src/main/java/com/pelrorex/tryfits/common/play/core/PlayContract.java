/*
 * Contract between the training presenter and its page. The presenter drives segment playback and
 * timing, and the panel shows what it is told, issues requests and navigates.
 */
package com.pelrorex.tryfits.common.play.core;

import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练播放：Presenter 按顺序播放片段，PlayerPanel 是显示和跳转页面的一方
 */
public interface PlayContract {

    interface Presenter {

        void start();

        void togglePlay();

        /**
         * togglePlay and openMusic pass true, and a segment's requestPause passes false;
         * PlayPresenterImpl does not branch on the value.
         */
        void pause(boolean byUser);

        void resume(boolean byUser);

        void forward();

        void backward();

        /**
         * PlayPresenterImpl reads the argument as a feedback value for the current segment and
         * then ends that segment.
         */
        void seekTo(int index);

        void reload();

        void release();

        void exit();

        void openMusic();

        void requestFeedback();

        void onSegmentsLoaded(List<TimerSegment> segments);

        void onShuffleMomentLoaded(UserShuffleMoment moment);

        void updateMusicVolume(MusicVolumeData musicVolumeData);
    }

    interface PlayerPanel {

        void setTouchState(boolean enable, boolean left, boolean right, boolean pause);

        void onPaused();

        void onResumed();

        void setPlayInfo(CharSequence name, CharSequence type);

        void setCurrentTitle(CharSequence title);

        void setProgressHint(CharSequence hint);

        /**
         * PlayPresenterImpl passes -1 as the index, a progress from 0 to 1000, and the remaining
         * time as mm:ss.
         */
        void setProgressText(int index, int progress, CharSequence text);

        void setProgressData(int index, List<Float> data);

        void onStatusChanged(int status);

        void showShuffleMoment(UserShuffleMoment moment);

        void setSegmentLabel(String label, boolean like);

        void onStopped();

        void onPlanRequest(PlanExerciseRequest request);

        void setSegmentName(String segmentName);

        void openRecords(ArrayList<TimerSegment> segments);

        void openMusicControl(MusicVolumeData musicVolumeData);

        /**
         * compTime receives the presenter's summed tick time in milliseconds, which counts only
         * time spent playing.
         */
        void openFeedback(PlanTrains trains, int compTime, boolean isOwner);

        void closePage();

        void onLesson(String lessonScore);

        void reportPositive(String type);

        void reportNegative(String type);

        boolean isLocked();

        boolean isAlive();
    }
}
