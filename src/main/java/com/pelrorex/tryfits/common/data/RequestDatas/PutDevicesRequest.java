/*
 * Describes a PUT to /device that registers the app's push registration ids, one field per vendor
 * push service, all supplied at construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 上传推送设备号：PUT /device
 */
public class PutDevicesRequest extends ApiRequest<Void> {

    private String xiaomiRegId;
    private String huaweiToken;
    private String meizuRegId;
    private String oppoRegId;

    /**
     * Arguments are stored unchecked, so a null for any vendor stays null.
     */
    public PutDevicesRequest(String xiaomiRegId, String huaweiToken, String meizuRegId, String oppoRegId) {
        super(HttpRequest.HttpMethod.PUT, "/device");
        this.xiaomiRegId = xiaomiRegId;
        this.huaweiToken = huaweiToken;
        this.meizuRegId = meizuRegId;
        this.oppoRegId = oppoRegId;
    }
}
