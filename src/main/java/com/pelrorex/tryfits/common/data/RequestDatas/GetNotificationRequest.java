/*
 * Posts a notification-list query whose only field, type, is fixed in the constructor; the result
 * type is a list of NotificationAttach.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 通知列表：POST /notification/list
 */
public class GetNotificationRequest extends ApiRequest<List<NotificationAttach>> {

    private int type;

    public GetNotificationRequest(int type) {
        super(HttpRequest.HttpMethod.POST, "/notification/list");
        this.type = type;
    }
}
