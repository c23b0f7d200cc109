/*
 * Drives a SimplePlayerView on behalf of callers. Each call first checks the view for null, then
 * forwards the request to the view. Raw-resource playback and path playback use the same order of
 * steps: set the mode, stop the current playback, set the new source, then start. Because of this
 * order, the view is never handed a new source while the old one is still playing. Path playback
 * first asks ResourceUtils for a local copy, falls back to the given path if there is none, and
 * reports whether it had to fall back.
 */
package com.pelrorex.tryfits.common.play.control;

import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ResourceUtils;

public class SimplePlayerControl {

    private static final String TAG = "SimplePlayerControl";
    private static volatile SimplePlayerControl instance;

    /**
     * Lazy double-checked creation. Because the field is volatile, other threads only ever see a
     * fully built instance.
     */
    public static SimplePlayerControl getInstance() {
        if (instance == null) {
            synchronized (SimplePlayerControl.class) {
                if (instance == null) {
                    instance = new SimplePlayerControl();
                }
            }
        }
        return instance;
    }

    /***
     * 播放 raw 资源
     */
    public void playRawResource(SimplePlayerView view, @RawRes int rawId) {

        if (view != null && rawId != 0) {
            view.setAudioMode(false);
            view.stopPlay();
            // Builds an android.resource URI from the view's package name followed by the raw id
            // written as a decimal number.
            view.setVideoURI(Uri.parse("android.resource://" + view.getContext().getPackageName() + "/" + rawId));
            view.startPlay();
        } else {
            Logger.info(TAG, "非法的参数！ SimplePlayerView or rawId");
        }

    }

    /***
     *  播放声音文件
     *
     * @return 找不到本地文件时为 true
     */
    public boolean playPath(SimplePlayerView view, String path) {
        return this.playPathWithFlag(view, path, false);
    }

    /***
     *  播放声音文件 相比较{@link #playPath(SimplePlayerView, String)} 增加了前置文件的判断标志。
     *
     * @return 找不到本地文件时为 true
     */
    public boolean playPathWithFlag(SimplePlayerView view, String path, boolean preAudio) {
        // Stays false when the arguments are rejected, so invalid input is reported as if the file
        // were local.
        boolean fileNotLocal = false;
        if (view != null && !TextUtils.isEmpty(path)) {
            String realUrl = ResourceUtils.getLocalPath(path, view.getContext());
            if (TextUtils.isEmpty(realUrl)) {
                fileNotLocal = true;
            }
            // Audio mode is used for paths, while playRawResource turns it off before playing
            // video from a raw resource.
            view.setAudioMode(true);
            view.setPreAudio(preAudio);
            view.setRawData(-1);
            view.stopPlay();
            // Example: if getLocalPath returns empty for "a/b.mp3", the view is given "a/b.mp3"
            // itself and the method returns true. Otherwise the local path is played and false is
            // returned.
            view.setVideoPath(fileNotLocal ? path : realUrl);
            view.startPlay();
        } else {
            Logger.info(TAG, "非法的参数！ SimplePlayerView or rawId");
        }

        return fileNotLocal;
    }

    /***
     *  设置音量
     */
    public void setVolume(SimplePlayerView view, @FloatRange(from = 0, to = 1) float leftVolume, @FloatRange(from = 0, to = 1) float rightVolume) {
        // A null view is ignored without logging, unlike in the play and pause methods.
        if (view != null) {
            view.setVolume(leftVolume, rightVolume);
        }
    }

    /***
     *  设置加载完成的监听
     */
    public void setLoadFinishListener(SimplePlayerView view, LoadFinishListener listener) {
        if (view != null) {
            view.setLoadFinishListener(listener);
        }
    }

    /***
     * 暂停播放
     */
    public void pausePlayback(SimplePlayerView view) {
        if (view != null) {
            view.pausePlay();
        } else {
            Logger.info(TAG, "非法的参数！ SimplePlayerView");
        }
    }
}
