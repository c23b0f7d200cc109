/*
 * Describes a POST to /user/sns that binds a third-party account to the current user; the channel,
 * openId, access token, expiry, name and avatar are each set through their own setter.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 绑定第三方账号：POST /user/sns
 */
public class SNSBindRequest extends ApiRequest<Void> {

    /**
     * Primitive int, so it is 0 if setChannel is never called; SNSCancelRequest sends the same
     * channel field to undo the binding.
     */
    private int channel;
    private String openId;
    private String accessToken;
    private String expireTime;
    private String name;
    private String avatar;

    public SNSBindRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/sns");
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
