/*
 * Describes a POST to /captcha/sms asking for an SMS code for a phone number, with the image
 * captcha id and answer sent alongside.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 短信验证码（scene 0 注册/登录，1 重置密码，2 绑定手机）：POST /captcha/sms
 */
public class VeriCodeRequest extends ApiRequest<Void> {

    private String phone;
    private int scene;
    private String imgId;
    private String imgCode;

    /**
     * All four values are required by the constructor and stored unchecked.
     */
    public VeriCodeRequest(String phone, int scene, String imgId, String imgCode) {
        super(HttpRequest.HttpMethod.POST, "/captcha/sms");
        this.phone = phone;
        this.scene = scene;
        this.imgId = imgId;
        this.imgCode = imgCode;
    }
}
