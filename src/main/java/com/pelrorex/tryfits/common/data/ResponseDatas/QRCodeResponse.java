/*
 * The answer to a QR code scan request as read from JSON: a message and a URL, both read-only.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 扫码结果
 */
public class QRCodeResponse {

    @Expose
    private String msg;
    @Expose
    private String url;

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
