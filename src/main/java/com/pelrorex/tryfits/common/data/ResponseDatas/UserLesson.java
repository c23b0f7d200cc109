/*
 * Holds one user's practice record as returned by the server: time, day, registration day, count,
 * calorie, a custom-lesson object and a favourites list. @SerializedName maps three JSON keys onto
 * differently named fields. The record crosses Android components through a Parcel, where
 * writeToParcel and the Parcel constructor handle the seven fields in the same order. The nested
 * objects and list elements delegate to their own parcel code.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单条练习记录
 */
public class UserLesson implements Parcelable {

    @Expose
    private Integer time;
    /**
     * Filled from the JSON key date, not day; changing only the annotation or only the server key
     * leaves the field null after parsing.
     */
    @Expose
    @SerializedName("date")
    private Integer day;
    /**
     * Filled from the JSON key registerDate; the same pairing rule as day applies.
     */
    @Expose
    @SerializedName("registerDate")
    private Integer registerDay;
    @Expose
    private Integer count;
    @Expose
    private UserCustomLesson custom;
    @Expose
    private Integer calorie;
    /**
     * The JSON key is favoutite and the field is favoutits; Gson matches only the annotated name.
     */
    @SerializedName("favoutite")
    @Expose
    private List<FavouriteLesson> favoutits;

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getRegisterDay() {
        return registerDay;
    }

    public void setRegisterDay(Integer registerDay) {
        this.registerDay = registerDay;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public UserCustomLesson getCustom() {
        return custom;
    }

    public void setCustom(UserCustomLesson custom) {
        this.custom = custom;
    }

    public List<FavouriteLesson> getFavoutits() {
        return favoutits;
    }

    public void setFavoutits(List<FavouriteLesson> favoutits) {
        this.favoutits = favoutits;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    /**
     * Prints custom and each favourite through their own toString.
     */
    @Override
    public String toString() {
        return "UserLesson{" +
                "time=" + time +
                ", day=" + day +
                ", registerDay=" + registerDay +
                ", count=" + count +
                ", custom=" + custom +
                ", calorie=" + calorie +
                ", favoutits=" + favoutits +
                '}';
    }

    public UserLesson() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null Integer as null, so absent server values survive the round trip.
        dest.writeValue(this.time);
        dest.writeValue(this.day);
        dest.writeValue(this.registerDay);
        dest.writeValue(this.count);
        // writeParcelable stores the object's class name before its data, or a null marker when
        // custom is null.
        dest.writeParcelable(this.custom, flags);
        dest.writeValue(this.calorie);
        // A null favourites list is written as length -1 and comes back as null.
        dest.writeTypedList(this.favoutits);
    }

    protected UserLesson(Parcel in) {
        this.time = (Integer) in.readValue(Integer.class.getClassLoader());
        this.day = (Integer) in.readValue(Integer.class.getClassLoader());
        this.registerDay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader resolves the class name that writeParcelable stored; a null written
        // there reads back as null.
        this.custom = in.readParcelable(UserCustomLesson.class.getClassLoader());
        this.calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        // FavouriteLesson.CREATOR rebuilds each element, so that class's own field order must stay
        // consistent too.
        this.favoutits = in.createTypedArrayList(FavouriteLesson.CREATOR);
    }

    public static final Parcelable.Creator<UserLesson> CREATOR = new Parcelable.Creator<UserLesson>() {
        @Override
        public UserLesson createFromParcel(Parcel source) {
            return new UserLesson(source);
        }

        @Override
        public UserLesson[] newArray(int size) {
            return new UserLesson[size];
        }
    };
}
