/*
 * Describes a POST to /user/token/refresh carrying the current token and its refresh token,
 * answered with a new AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 刷新 token：POST /user/token/refresh
 */
public class RefreshTokenRequest extends ApiRequest<AccessTokenResponse> {

    /**
     * Both values come from setters, and either one stays null if its setter is skipped.
     */
    private String token;
    private String refreshToken;

    public RefreshTokenRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/token/refresh");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
