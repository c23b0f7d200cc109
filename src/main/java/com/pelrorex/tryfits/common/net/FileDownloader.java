/*
 * Contract for a downloader that starts on a list of file resources, can be paused, and is told
 * when a task completes.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;

import java.util.List;

public interface FileDownloader {

    void start(List<FileResourceResponse> responses);

    void pause();

    void onTaskComplete();
}
