/*
 * Wraps one loginQueue string, set only by Gson parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 设备登录队列
 */
public class DeviceBody {

    @Expose
    private String loginQueue;

    public String getLoginQueue() {
        return loginQueue;
    }
}
