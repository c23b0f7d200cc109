/*
 * Describes a parameterless POST to /user/logout; no reply body is modeled, as the Void type
 * shows.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 退出登录：POST /user/logout
 */
public class LogOutRequest extends ApiRequest<Void> {

    public LogOutRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/logout");
    }
}
