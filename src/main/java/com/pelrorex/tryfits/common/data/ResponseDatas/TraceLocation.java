/*
 * One point of a recorded route: a Location plus speed, time, bearing, accuracy and an int source,
 * mapped from JSON and parcelled. colorPercentage has no @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation leaves it out of JSON, yet writeToParcel still carries it.
 * The Parcel constructor reads the seven values in the order they are written, starting with the
 * nested Location.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 轨迹点；colorPercentage 只用于绘制
 */
public class TraceLocation implements Parcelable {

    @Expose
    private Location location;
    @Expose
    private float speed;
    @Expose
    private long time;
    @Expose
    private float bearing;
    @Expose
    private float accuracy;
    @Expose
    private int source;
    private float colorPercentage;

    /**
     * Leaves location null and every number at 0 until the setters run.
     */
    public TraceLocation() {
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * bearing, accuracy and source have setters but no getters, so their values leave the object
     * only through Gson or writeToParcel.
     */
    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public float getColorPercentage() {
        return colorPercentage;
    }

    public void setColorPercentage(float colorPercentage) {
        this.colorPercentage = colorPercentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested Location is written with its class name first, so a null location is read
        // back as null.
        dest.writeParcelable(this.location, flags);
        dest.writeFloat(this.speed);
        dest.writeLong(this.time);
        dest.writeFloat(this.bearing);
        dest.writeFloat(this.accuracy);
        dest.writeInt(this.source);
        dest.writeFloat(this.colorPercentage);
    }

    protected TraceLocation(Parcel in) {
        // Location's class loader resolves the class name written above; every read after it must
        // follow the write order exactly.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.speed = in.readFloat();
        this.time = in.readLong();
        this.bearing = in.readFloat();
        this.accuracy = in.readFloat();
        this.source = in.readInt();
        this.colorPercentage = in.readFloat();
    }

    public static final Creator<TraceLocation> CREATOR = new Creator<TraceLocation>() {
        @Override
        public TraceLocation createFromParcel(Parcel source) {
            return new TraceLocation(source);
        }

        @Override
        public TraceLocation[] newArray(int size) {
            return new TraceLocation[size];
        }
    };
}
