/*
 * Pairs one file resource with a mutable downloaded-byte count and state, both starting at 0;
 * callers read and update the public fields directly.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;

/**
 * DownloadManager 中的单个文件任务；state 0 进行中，1 失败，2 完成
 */
public class DownloadTask {

    public FileResourceResponse response;
    public long downloaded;
    public int state;

    public DownloadTask(FileResourceResponse response) {
        this.response = response;
    }
}
