/*
 * Collects questionnaire answers (work, history and a list of rest values) for a POST to
 * /profile/information, answered with a BodyReport. It is Parcelable in the same way as
 * ProfileV2Request: writeToParcel stores a Gson JSON string of the object and CREATOR parses it
 * back, so both ends must use this same class.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 用户信息问卷：POST /profile/information
 */
public class UserInformationRequest extends ApiRequest<BodyReport> implements Parcelable {

    /**
     * Boxed, so an unanswered question stays null instead of 0.
     */
    private Integer work;
    private Integer history;
    private List<Integer> rest;

    public UserInformationRequest() {
        super(HttpRequest.HttpMethod.POST, "/profile/information");
    }

    public void setWork(Integer work) {
        this.work = work;
    }

    public void setHistory(Integer history) {
        this.history = history;
    }

    public void setRest(List<Integer> rest) {
        this.rest = rest;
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
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<UserInformationRequest> CREATOR = new Creator<UserInformationRequest>() {
        @Override
        public UserInformationRequest createFromParcel(Parcel in) {
            // Relies on Gson to recreate the object and fill work, history and rest from the
            // string.
            return new Gson().fromJson(in.readString(), UserInformationRequest.class);
        }

        @Override
        public UserInformationRequest[] newArray(int size) {
            return new UserInformationRequest[size];
        }
    };
}
