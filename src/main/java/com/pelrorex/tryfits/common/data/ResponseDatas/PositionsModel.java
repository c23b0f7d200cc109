/*
 * A body position with a name, an int value and its list of PositionDetail options, mapped from
 * JSON and parcelled together with those options. The Parcel constructor reads name, value and
 * details in the same order writeToParcel writes them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 部位
 */
public class PositionsModel implements Parcelable {

    @Expose
    private String name;
    @Expose
    private int value;
    @Expose
    private List<PositionDetail> details;

    public PositionsModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<PositionDetail> getDetails() {
        return details;
    }

    /**
     * Stores the given list itself, so the caller and this model share one list.
     */
    public void setDetails(List<PositionDetail> details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.value);
        // Each option is written by PositionDetail's own writeToParcel after the size; a null list
        // is written as a null marker.
        dest.writeTypedList(this.details);
    }

    protected PositionsModel(Parcel in) {
        this.name = in.readString();
        this.value = in.readInt();
        // Rebuilds a fresh ArrayList through PositionDetail.CREATOR, or null when null was
        // written.
        this.details = in.createTypedArrayList(PositionDetail.CREATOR);
    }

    public static final Creator<PositionsModel> CREATOR = new Creator<PositionsModel>() {
        @Override
        public PositionsModel createFromParcel(Parcel source) {
            return new PositionsModel(source);
        }

        @Override
        public PositionsModel[] newArray(int size) {
            return new PositionsModel[size];
        }
    };
}
