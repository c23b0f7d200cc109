/*
 * The reply to a file upload as read from JSON, carrying only the source URL.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 上传文件的返回
 */
public class SourceResponse {

    @Expose
    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }
}
