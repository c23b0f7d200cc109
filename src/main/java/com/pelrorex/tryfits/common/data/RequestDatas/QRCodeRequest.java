/*
 * Describes a POST to /qrcode that sends a scanned code string, fixed at construction, and is
 * answered with a QRCodeResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 扫码：POST /qrcode
 */
public class QRCodeRequest extends ApiRequest<QRCodeResponse> {

    private String code;

    public QRCodeRequest(String code) {
        super(HttpRequest.HttpMethod.POST, "/qrcode");
        this.code = code;
    }
}
