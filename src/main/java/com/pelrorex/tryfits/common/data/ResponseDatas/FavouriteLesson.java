/*
 * Describes a favourite or searched lesson by id, name, cover, duration, intensity and equipment.
 * Gson parses it, and it is passed between Android components as a Parcelable.
 * LessonSearchResponse uses it as its item type.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 收藏的课程
 */
public class FavouriteLesson implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String coverUrl;
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private String equipment;

    public FavouriteLesson() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getEquipment() {
        return equipment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, field for field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.coverUrl);
        // writeValue is used for the boxed duration so that a null passes through; the strings use
        // writeString, which also carries null.
        dest.writeValue(this.duration);
        dest.writeString(this.intensity);
        dest.writeString(this.equipment);
    }

    /**
     * Reads id, name, cover, duration, intensity and equipment in the sequence writeToParcel used;
     * any mismatch shifts every later value.
     */
    protected FavouriteLesson(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.coverUrl = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = in.readString();
        this.equipment = in.readString();
    }

    /**
     * Android locates this static field by name when unparcelling a FavouriteLesson.
     */
    public static final Creator<FavouriteLesson> CREATOR = new Creator<FavouriteLesson>() {
        @Override
        public FavouriteLesson createFromParcel(Parcel source) {
            return new FavouriteLesson(source);
        }

        @Override
        public FavouriteLesson[] newArray(int size) {
            return new FavouriteLesson[size];
        }
    };
}
