/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip through a Parcel yields a new empty TrainHint.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作提示
 */
public class TrainHint implements Parcelable {

    public TrainHint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected TrainHint(Parcel in) {
    }

    /**
     * Lets Android rebuild TrainHint instances and arrays from a Parcel.
     */
    public static final Creator<TrainHint> CREATOR = new Creator<TrainHint>() {
        @Override
        public TrainHint createFromParcel(Parcel source) {
            return new TrainHint(source);
        }

        @Override
        public TrainHint[] newArray(int size) {
            return new TrainHint[size];
        }
    };
}
