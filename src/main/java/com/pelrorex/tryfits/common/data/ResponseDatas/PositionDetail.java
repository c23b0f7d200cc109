/*
 * One selectable option of a body position, an int value with a description, that Gson can map
 * from JSON and that can be parcelled, for example inside the details list of PositionsModel.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 部位选项
 */
public class PositionDetail implements Parcelable {

    @Expose
    private int value;
    @Expose
    private String description;

    /**
     * Leaves value at 0 and description null until the setters run.
     */
    public PositionDetail() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        dest.writeString(this.description);
    }

    /**
     * Reads value then description, the order writeToParcel wrote them; the int must come first or
     * the string read would consume its bytes.
     */
    protected PositionDetail(Parcel in) {
        this.value = in.readInt();
        this.description = in.readString();
    }

    /**
     * Used by createTypedArrayList in PositionsModel to rebuild each option from the Parcel.
     */
    public static final Creator<PositionDetail> CREATOR = new Creator<PositionDetail>() {
        @Override
        public PositionDetail createFromParcel(Parcel source) {
            return new PositionDetail(source);
        }

        @Override
        public PositionDetail[] newArray(int size) {
            return new PositionDetail[size];
        }
    };
}
