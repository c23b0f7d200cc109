/*
 * Holds an image captcha's id and picture from JSON alongside the code the user enters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 图形验证码；img 为 Base64 图片，code 为用户输入
 */
public class ImgCodeModel {

    @Expose
    private String id;
    @Expose
    private String img;
    private String code;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
