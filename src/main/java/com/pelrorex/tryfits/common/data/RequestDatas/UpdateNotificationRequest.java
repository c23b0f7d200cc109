/*
 * Describes a parameterless PUT to /notification; no reply body is modeled, as the Void type
 * shows.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 更新通知状态：PUT /notification
 */
public class UpdateNotificationRequest extends ApiRequest<Void> {

    public UpdateNotificationRequest() {
        super(HttpRequest.HttpMethod.PUT, "/notification");
    }
}
