/*
 * Collects body-profile answers for a POST to /profile/report, answered with a BodyReport, and can
 * move between Android components as a Parcelable. Setters fill the fields one at a time;
 * writeToParcel writes the whole object as a single Gson JSON string and CREATOR parses it back,
 * so the parcel format is exactly Gson's JSON of this class.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionV2;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 身体档案，生成报告：POST /profile/report
 */
public class ProfileV2Request extends ApiRequest<BodyReport> implements Parcelable {

    /**
     * Boxed types, so a field that is never set stays null; the setters that take primitives box
     * their argument on assignment.
     */
    private Integer gender;
    private Integer birthYear;
    private Double height;
    private Double weight;
    private Double shape;
    private String templateId;
    private List<PositionV2> positions;
    private List<Integer> badHabit;
    private List<Integer> injury;

    public ProfileV2Request() {
        super(HttpRequest.HttpMethod.POST, "/profile/report");
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    /**
     * Takes int, so once this is called gender can no longer be null; getGender returns null only
     * before the call.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Unlike the other numeric setters this one takes a Double, so null can be passed to clear the
     * value.
     */
    public void setShape(Double shape) {
        this.shape = shape;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setPositions(List<PositionV2> positions) {
        this.positions = positions;
    }

    public void setBadHabit(List<Integer> badHabit) {
        this.badHabit = badHabit;
    }

    public void setInjury(List<Integer> injury) {
        this.injury = injury;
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
        // Gson skips static fields, so CREATOR is left out of the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ProfileV2Request> CREATOR = new Creator<ProfileV2Request>() {
        @Override
        public ProfileV2Request createFromParcel(Parcel in) {
            // A null string read back makes Gson return null, and malformed JSON makes it throw
            // instead of producing a request.
            return new Gson().fromJson(in.readString(), ProfileV2Request.class);
        }

        @Override
        public ProfileV2Request[] newArray(int size) {
            return new ProfileV2Request[size];
        }
    };
}
