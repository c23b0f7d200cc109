/*
 * Handles a segment that has no media. It resets the player view, sets the panel's touch state and
 * status, and plays no audio. As with the other controls, a single instance is reused and
 * reconfigured through create. create must call init so the panel reflects the new segment.
 */
package com.pelrorex.tryfits.common.play.control.segment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.core.PlayContract.PlayerPanel;
import com.pelrorex.tryfits.common.play.control.PlayerView;

/***
 *  空闲播放器
 */
public class IdleSegmentControl extends SegmentControl {

    @SuppressLint("StaticFieldLeak")
    private static volatile IdleSegmentControl instance;


    private IdleSegmentControl(Context context) {
        super(context);
    }

    public static IdleSegmentControl getInstance(Context context) {
        if (instance == null) {
            synchronized (IdleSegmentControl.class) {
                if (instance == null) {
                    instance = new IdleSegmentControl(context);
                }
            }
        }
        return instance;
    }

    public static SegmentControl create(Context context, TimerSegment segment, PlayerView view, PlayerPanel panel, SegmentCallback control) {

        SegmentControl segmentControl = getInstance(context)
                .withSegment(segment)
                .withView(view)
                .withPanel(panel)
                .withControl(control);
        segmentControl.init();
        return segmentControl;
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Left empty because this control never creates a MediaPlayer to attach listeners to.
     */
    @Override
    protected void attachListeners() {
    }

    @Override
    protected void attachView() {
        // Resetting the view clears whatever the previous segment was showing.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().resetPlayer();
        }
    }

    @Override
    public void updatePanel() {
        if (panelRef != null && panelRef.get() != null) {

            PlayerPanel playerPanel = panelRef.get();

            playerPanel.setTouchState(segment.isPauseable(), segment.getSkipNext() != -1, segment.getSkipLast() != -1, segment.isResumeCountDown());

            // Reports status 5 and, unlike the other controls, sets no title or segment name.
            playerPanel.onStatusChanged(5);
        }
    }

    /**
     * Left empty so init starts no audio for this segment.
     */
    @Override
    protected void loadAudioUrls() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }
}
