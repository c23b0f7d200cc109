/*
 * Plays a segment's audio URLs one after another on the main MediaPlayer inherited from
 * SegmentControl, and resets the video view. A single shared instance is reconfigured by create
 * for each segment. Its init clears the queue, updates the panel and starts the first URL. Each
 * completion of the main player removes and plays the next URL until the queue is empty. Unlike
 * the sequence control, it reports nothing when the list ends.
 */
package com.pelrorex.tryfits.common.play.control.segment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.core.PlayContract.PlayerPanel;
import com.pelrorex.tryfits.common.play.control.PlayerView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/***
 *  依次播放片段中的音频列表
 */
public class AudioListSegmentControl extends SegmentControl {

    private List<String> pendingUrls;

    @SuppressLint("StaticFieldLeak")
    private static volatile AudioListSegmentControl instance;


    private AudioListSegmentControl(Context context) {
        super(context);
    }

    /**
     * The superclass stores only context.getApplicationContext(), so this static instance does not
     * hold the caller's Activity.
     */
    public static AudioListSegmentControl getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioListSegmentControl.class) {
                if (instance == null) {
                    instance = new AudioListSegmentControl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the singleton. The with* calls overwrite the segment and weak references left by the
     * previous segment, and init must follow so the queue and panel match the new segment.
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
    protected void init() {
        super.init();

    }

    @Override
    protected void attachListeners() {
        // Only the main player gets listeners. On the first init the player is still null;
        // playMainRawResource and playMainUri call this again once they have created it.
        if (mainPlayer != null) {
            mainPlayer.setOnPreparedListener(this);
            mainPlayer.setOnCompletionListener(this);
            mainPlayer.setOnErrorListener(this);
        }
    }

    @Override
    public void updatePanel() {
        if (panelRef != null && panelRef.get() != null) {

            PlayerPanel playerPanel = panelRef.get();

            // The skip-next and skip-last controls are enabled only when the segment's skip target
            // is not -1.
            playerPanel.setTouchState(segment.isPauseable(), segment.getSkipNext() != -1, segment.getSkipLast() != -1, segment.isResumeCountDown());

            // This control passes status 8 to the panel, while the idle control passes 5 and the
            // sequence control passes 1.
            playerPanel.onStatusChanged(8);

            playerPanel.setSegmentName(segment.getTitle());
        }
    }

    @Override
    protected void attachView() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().resetPlayer();
        }
    }

    @Override
    protected void loadAudioUrls() {
        if (segment != null && segment.getAudioUrls() != null) {
            // Copies all the URLs, then removes the first one and plays it; the rest wait for
            // onCompletion. Example: [a, b, c] plays a now and leaves [b, c].
            pendingUrls.addAll(segment.getAudioUrls());
            if (pendingUrls != null && pendingUrls.size() > 0) {
                playAudioFile(pendingUrls.remove(0), false);
            }
        }
    }

    @Override
    protected void initQueue() {
        // An existing list is cleared rather than replaced, so the reused singleton starts each
        // segment empty. The list is created here after release has set it to null.
        if (pendingUrls != null) {
            pendingUrls.clear();
        }
        if (pendingUrls == null) {
            pendingUrls = new ArrayList<>();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void release() {
        super.release();
        // Nulled after clearing. The next initQueue call creates a fresh list.
        if (pendingUrls != null) {
            pendingUrls.clear();
            pendingUrls = null;
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        // Each completion advances the queue by one. With [b, c] pending, it plays b, then c on
        // the following completion, and then stops.
        if (pendingUrls != null && pendingUrls.size() > 0) {
            playAudioFile(pendingUrls.remove(0), false);
        }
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
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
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
