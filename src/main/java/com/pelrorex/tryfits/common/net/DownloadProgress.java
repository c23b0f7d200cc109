/*
 * Immutable snapshot of a batch download's progress, holding total and downloaded byte counts plus
 * a percentage; the constructor stores the values as given and checks none of them.
 */
package com.pelrorex.tryfits.common.net;

/**
 * 一批下载的进度：总字节数、已下载字节数、百分比（0-100）
 */
public class DownloadProgress {

    private final long totalBytes;
    private final long currentBytes;
    private final float percent;

    public DownloadProgress(long totalBytes, long currentBytes, float percent) {
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.percent = percent;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public float getPercent() {
        return percent;
    }
}
