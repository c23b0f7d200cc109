/*
 * Describes a POST to /user/register that creates an account from a phone number, SMS code, name,
 * password and avatar url plus device data, answered with an AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 手机号注册：POST /user/register
 */
public class UserRegisterRequest extends ApiRequest<AccessTokenResponse> {

    private String phone;
    private String code;
    private String name;
    private String pwd;
    private String avatarUrl;
    /**
     * Every field, this one included, is null until its setter runs; there are no getters, so
     * values cannot be read back here.
     */
    private DeviceData device;

    public UserRegisterRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/register");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }
}
