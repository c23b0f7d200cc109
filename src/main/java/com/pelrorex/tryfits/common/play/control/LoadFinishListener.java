/*
 * Single-method, no-argument callback, so a lambda can implement it.
 */
package com.pelrorex.tryfits.common.play.control;

/**
 * 播放器加载完成（可以开始播放）的回调
 */
public interface LoadFinishListener {
    void onLoadFinish();
}
