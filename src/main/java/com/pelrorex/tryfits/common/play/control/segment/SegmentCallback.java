/*
 * Callbacks a segment player uses to report its playback state and to ask for a pause.
 */
package com.pelrorex.tryfits.common.play.control.segment;

/**
 * 片段播放器向播放控制（PlayPresenterImpl）回报的状态
 */
public interface SegmentCallback {

    boolean isPlaying();

    void onAudioListComplete();

    void onPause();

    void onResume();

    void onVideoStart();

    void requestPause();
}
