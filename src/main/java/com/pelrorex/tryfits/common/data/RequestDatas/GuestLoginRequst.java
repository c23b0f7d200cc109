/*
 * Holds the device details for a guest login, posted to the guest path, with the result typed as
 * AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 游客登录：POST /user/guest
 */
public class GuestLoginRequst extends ApiRequest<AccessTokenResponse> {

    /**
     * Same eight fields as DeviceData, but write-only: each has a setter and none has a getter.
     */
    private String os;
    private String name;
    private String CID;
    /**
     * platform has no default here, unlike DeviceData's android, so it is null unless setPlatform
     * is called.
     */
    private String platform;
    private String huaweiId;
    private String miId;
    private String UDID;
    private String series;

    public GuestLoginRequst() {
        super(HttpRequest.HttpMethod.POST, "/user/guest");
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public void setSeries(String series) {
        this.series = series;
    }
}
