/*
 * Holds one body report entry: a name, a description and a nullable duration. Gson parses it, and
 * it is parcelled inside BodyReport's list.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 身体报告的一项
 */
public class BodyReportInfo implements Parcelable {

    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private Integer duration;

    public BodyReportInfo() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        // writeValue records null as well as numbers, so an absent duration stays null after
        // unparcelling.
        dest.writeValue(this.duration);
    }

    /**
     * Must read name, description and then duration, the order writeToParcel writes them, because
     * the parcel stores values by position.
     */
    protected BodyReportInfo(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * BodyReport's createTypedArrayList calls this creator for each list item.
     */
    public static final Creator<BodyReportInfo> CREATOR = new Creator<BodyReportInfo>() {
        @Override
        public BodyReportInfo createFromParcel(Parcel source) {
            return new BodyReportInfo(source);
        }

        @Override
        public BodyReportInfo[] newArray(int size) {
            return new BodyReportInfo[size];
        }
    };
}
