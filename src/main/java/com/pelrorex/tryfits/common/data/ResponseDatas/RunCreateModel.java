/*
 * Pairs a trace-image string with a list of RunSplitModel splits. Gson fills both, and the object
 * passes between components as a Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RunCreateModel implements Parcelable {
    @Expose
    private String traceImg; //string,轨迹图

    @Expose
    private List<RunSplitModel> splits; //   array,分段数据

    public String getTraceImg() {
        return traceImg;
    }

    public void setTraceImg(String traceImg) {
        this.traceImg = traceImg;
    }

    public List<RunSplitModel> getSplits() {
        return splits;
    }

    public void setSplits(List<RunSplitModel> splits) {
        this.splits = splits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string, then the splits as a typed list; the Parcel constructor reads them back
     * in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.traceImg);
        dest.writeTypedList(this.splits);
    }

    public RunCreateModel() {
    }

    /**
     * A null splits list comes back as null; otherwise RunSplitModel.CREATOR rebuilds each entry
     * into a new ArrayList.
     */
    protected RunCreateModel(Parcel in) {
        this.traceImg = in.readString();
        this.splits = in.createTypedArrayList(RunSplitModel.CREATOR);
    }

    /**
     * Android uses this static field by name to unparcel instances.
     */
    public static final Creator<RunCreateModel> CREATOR = new Creator<RunCreateModel>() {
        @Override
        public RunCreateModel createFromParcel(Parcel source) {
            return new RunCreateModel(source);
        }

        @Override
        public RunCreateModel[] newArray(int size) {
            return new RunCreateModel[size];
        }
    };
}
