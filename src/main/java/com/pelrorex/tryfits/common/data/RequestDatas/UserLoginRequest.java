/*
 * Describes a POST to /user/login with a phone number, a password and device data, each set by its
 * own setter, answered with an AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 手机号密码登录：POST /user/login
 */
public class UserLoginRequest extends ApiRequest<AccessTokenResponse> {

    private String phone;
    private String pwd;
    /**
     * The same DeviceData type the register requests carry; null unless setDevice is called.
     */
    private DeviceData device;

    public UserLoginRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/login");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }
}
