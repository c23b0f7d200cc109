/*
 * Describes a POST to /user/sns/register that logs in or registers through a third-party account,
 * answered with an AccessTokenResponse. It carries the same account fields as SNSBindRequest plus
 * device data. Like ProfileV2Request, it is made Parcelable by writing itself as one Gson JSON
 * string and reading that string back in CREATOR.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 第三方账号登录/注册：POST /user/sns/register
 */
public class SNSRegisterRequest extends ApiRequest<AccessTokenResponse> implements Parcelable {

    private int channel;
    private String openId;
    private String accessToken;
    private String expireTime;
    private String name;
    private String avatar;
    /**
     * Set only through setDevice; it is serialized with the rest of the object when parceled.
     */
    private DeviceData device;

    public SNSRegisterRequest() {
        super(HttpRequest.HttpMethod.POST, "/user/sns/register");
    }

    public int getChannel() {
        return channel;
    }

    public String getAvatar() {
        return avatar;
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

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 以 JSON 写入 Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips the static CREATOR and, by default, null fields, so any unset value is simply
        // absent from the string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SNSRegisterRequest> CREATOR = new Creator<SNSRegisterRequest>() {
        @Override
        public SNSRegisterRequest createFromParcel(Parcel in) {
            // Gson refills every field, device included, from the string written above.
            return new Gson().fromJson(in.readString(), SNSRegisterRequest.class);
        }

        @Override
        public SNSRegisterRequest[] newArray(int size) {
            return new SNSRegisterRequest[size];
        }
    };
}
