/*
 * Posts name, os, platform, series and UDID to the device message path; the fields can only be
 * set, not read back.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 设备消息队列：POST /device/message
 */
public class DeviceRabbitMQRequest extends ApiRequest<DeviceBody> {

    private String name;
    private String os;
    /**
     * Unlike in DeviceData, platform has no default here and stays null unless setPlatform is
     * called.
     */
    private String platform;
    private String series;
    private String UDID;

    public DeviceRabbitMQRequest() {
        super(HttpRequest.HttpMethod.POST, "/device/message");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }
}
