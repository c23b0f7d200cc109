/*
 * Listener a downloader notifies of pause or failure, progress updates, and batch completion.
 */
package com.pelrorex.tryfits.common.net;

public interface DownloadCallback {
    void onPause();

    void onProgress(DownloadProgress progress);

    void onComplete();
}
