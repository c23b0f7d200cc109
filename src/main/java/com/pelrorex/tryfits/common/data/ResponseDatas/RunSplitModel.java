/*
 * Holds one segment of a run: a list of trace points plus a start and an end instant, each kept
 * both as epoch milliseconds and as formatted text. Setting either millisecond value also rewrites
 * the matching text through the shared serverTimeFormat. The plain text setters leave the
 * millisecond fields untouched, so the two forms agree only when the long setters are used. The
 * object moves between Android components through a Parcel, and writeToParcel and the Parcel
 * constructor must handle the five fields in the same order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 跑步轨迹
 */
public class RunSplitModel implements Parcelable {

    @Expose
    private List<TraceLocation> traceLocations;
    @Expose
    private String startTime;
    @Expose
    private String endTime;
    @Expose
    private long startLongTime;
    @Expose
    private long endLongTime;

    public List<TraceLocation> getTraceLocations() {
        return traceLocations;
    }

    public void setTraceLocations(List<TraceLocation> traceLocations) {
        this.traceLocations = traceLocations;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartLongTime() {
        return startLongTime;
    }

    public void setStartLongTime(long startLongTime) {
        // The text is set before the long field and comes from formatting the epoch-millisecond
        // value in the formatter's time zone. The result carries milliseconds and a numeric offset
        // such as +0800.
        this.setStartTime(serverTimeFormat.format(new Date(startLongTime)));
        this.startLongTime = startLongTime;
    }

    public long getEndLongTime() {
        return endLongTime;
    }

    public void setEndLongTime(long endLongTime) {
        // Same pairing as setStartLongTime: endTime is recomputed from the millisecond value on
        // every call.
        this.setEndTime(serverTimeFormat.format(new Date(endLongTime)));
        this.endLongTime = endLongTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list length first, or -1 for a null list, so
        // createTypedArrayList in the Parcel constructor gives back null for null and a fresh list
        // otherwise.
        dest.writeTypedList(this.traceLocations);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.startLongTime);
        dest.writeLong(this.endLongTime);
    }

    public RunSplitModel() {
    }

    protected RunSplitModel(Parcel in) {
        // TraceLocation.CREATOR rebuilds each point, so its own write and read code must also
        // agree in order.
        this.traceLocations = in.createTypedArrayList(TraceLocation.CREATOR);
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.startLongTime = in.readLong();
        this.endLongTime = in.readLong();
    }

    public static final Parcelable.Creator<RunSplitModel> CREATOR = new Parcelable.Creator<RunSplitModel>() {
        @Override
        public RunSplitModel createFromParcel(Parcel source) {
            return new RunSplitModel(source);
        }

        @Override
        public RunSplitModel[] newArray(int size) {
            return new RunSplitModel[size];
        }
    };

    /**
     * The pattern is the date, a literal T, the time with milliseconds and then an RFC 822 zone
     * offset. It is built without an explicit zone or locale, so it uses the defaults in effect
     * when the class is loaded.
     */
    public static SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
}
