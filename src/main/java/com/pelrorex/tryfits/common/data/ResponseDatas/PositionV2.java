/*
 * A chosen position value together with the chosen detail values as a list of Integers, mapped
 * from JSON and parcelled. The class has no getters; its fields are filled by the constructors and
 * read back by Gson or by writeToParcel.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的部位及其选项
 */
public class PositionV2 implements Parcelable {

    @Expose
    private int value;
    @Expose
    private List<Integer> details;

    public PositionV2() {
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * object.
     */
    public PositionV2(int value, List<Integer> details) {
        this.value = value;
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        // writeList tags each element with its type, so readList can rebuild the Integers with the
        // Integer class loader.
        dest.writeList(this.details);
    }

    protected PositionV2(Parcel in) {
        this.value = in.readInt();
        // The list is created here first because readList appends into an existing list rather
        // than returning a new one.
        this.details = new ArrayList<>();
        in.readList(this.details, Integer.class.getClassLoader());
    }

    public static final Creator<PositionV2> CREATOR = new Creator<PositionV2>() {
        @Override
        public PositionV2 createFromParcel(Parcel source) {
            return new PositionV2(source);
        }

        @Override
        public PositionV2[] newArray(int size) {
            return new PositionV2[size];
        }
    };
}
