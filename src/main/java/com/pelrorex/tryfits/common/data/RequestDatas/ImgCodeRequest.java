/*
 * Describes a GET to /captcha/image with no parameters of its own; the reply is declared as
 * ImgCodeModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 图形验证码：GET /captcha/image
 */
public class ImgCodeRequest extends ApiRequest<ImgCodeModel> {

    public ImgCodeRequest() {
        super(HttpRequest.HttpMethod.GET, "/captcha/image");
    }
}
