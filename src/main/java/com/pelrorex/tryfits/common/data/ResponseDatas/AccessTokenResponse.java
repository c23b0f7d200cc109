/*
 * Holds the token pair parsed from a reply; the fields have no setters, so only deserialization
 * fills them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 登录、注册、游客登录及刷新令牌的返回
 */
public class AccessTokenResponse {

    @Expose
    private String token;
    @Expose
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
