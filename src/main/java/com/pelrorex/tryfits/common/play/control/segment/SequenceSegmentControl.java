/*
 * Plays a segment's video on the PlayerView while playing the segment's audio URLs in order on the
 * main MediaPlayer. create reconfigures the shared instance and calls init. init tells the
 * callback the video is starting, starts the video from its local path, and begins the first audio
 * URL. Each completion of the main player plays the next URL, and once the queue is empty the
 * callback gets onAudioListComplete. Pause, resume and release rely on SegmentControl, with
 * release also dropping the queue.
 */
package com.pelrorex.tryfits.common.play.control.segment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.core.PlayContract.PlayerPanel;
import com.pelrorex.tryfits.common.play.control.PlayerView;
import com.pelrorex.tryfits.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/***
 *  顺序播放器
 */
public class SequenceSegmentControl extends SegmentControl implements AudioDataListener {

    private List<String> pendingUrls;

    @SuppressLint("StaticFieldLeak")
    private static volatile SequenceSegmentControl instance;


    private SequenceSegmentControl(Context context) {
        super(context);
    }

    public static SequenceSegmentControl getInstance(Context context) {
        if (instance == null) {
            synchronized (SequenceSegmentControl.class) {
                if (instance == null) {
                    instance = new SequenceSegmentControl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the singleton as the other controls do: the with* calls replace the previous
     * segment's references, and init must follow.
     */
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
    public void init() {
        super.init();
    }

    @Override
    protected void initQueue() {
        // An existing list is emptied rather than replaced, so the reused instance drops any URLs
        // left from the previous segment.
        if (pendingUrls != null) {
            pendingUrls.clear();
        }

        if (pendingUrls == null) {
            pendingUrls = new ArrayList<>();
        }
    }

    @Override
    protected void attachListeners() {
        if (mainPlayer != null) {
            mainPlayer.setOnPreparedListener(this);
            mainPlayer.setOnCompletionListener(this);
            mainPlayer.setOnErrorListener(this);
            // The seek listener is added so that a resumed main player restarts in onSeekComplete
            // after seeking to its saved position.
            mainPlayer.setOnSeekCompleteListener(this);
        }
    }

    @Override
    protected void attachView() {

        // The callback hears onVideoStart before the view is reset and given its new source.
        if (controlRef != null && controlRef.get() != null) {
            controlRef.get().onVideoStart();
        }

        PlayerView playerView = viewRef.get();
        playerView.resetPlayer();
        // The view reports first-frame, prepared, completion and error events back to this control
        // through its IMediaPlayer overrides.
        playerView.setOnIMediaPlayFirstFrameListener(this);
        playerView.setOnPreparedListener(this);
        playerView.setOnCompletionListener(this);
        playerView.setOnErrorListener(this);
        playerView.setFlipHorizontal(segment.isVideoMirror());
        // getLocalPath maps the segment's video URL to a local path before playback starts.
        playerView.setVideoPath(ResourceUtils.getLocalPath(segment.getVideoUrl(), context));
        playerView.startPlay();
    }

    @Override
    public void updatePanel() {
        if (panelRef != null && panelRef.get() != null) {

            PlayerPanel playerPanel = panelRef.get();

            playerPanel.setTouchState(segment.isPauseable(), segment.getSkipNext() != -1, segment.getSkipLast() != -1, segment.isResumeCountDown());

            // Status 1 is the value this control reports to the panel.
            playerPanel.onStatusChanged(1);

            playerPanel.setCurrentTitle(segment.getTitle());

        }
    }

    @Override
    protected void loadAudioUrls() {
        if (segment != null && segment.getAudioUrls() != null) {
            // Example: [a, b] plays a now and leaves [b] for onCompletion.
            pendingUrls.addAll(segment.getAudioUrls());
            if (!pendingUrls.isEmpty()) {
                playAudioFile(pendingUrls.remove(0), false);
            }
        }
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

    @Override
    public void release() {
        super.release();
        if (pendingUrls != null) {
            pendingUrls.clear();
            pendingUrls = null;
        }
    }

    /**
     * Audio bytes from the view are ignored.
     */
    @Override
    public void onAudioData(byte[] data) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignores completions from any player other than mainPlayer. Example: with [b] pending, b
        // plays and the queue becomes empty; the next completion finds it empty and reports the
        // list complete. After release the queue is null, and neither branch runs.
        if (mainPlayer != null && mp == mainPlayer) {
            if (pendingUrls != null && pendingUrls.size() > 0) {
                playAudioFile(pendingUrls.remove(0), false);
            } else if (pendingUrls != null && pendingUrls.size() == 0) {
                if (controlRef != null && controlRef.get() != null) {
                    controlRef.get().onAudioListComplete();
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return super.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        super.onSeekComplete(mp);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        super.onSeekComplete(mp);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        super.onCompletion(mp);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return super.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
    }
}
