/*
 * Holds one custom lesson that Gson parses from a response, and carries it between Android
 * components as a Parcelable. Gson fills the @Expose fields through the no-argument constructor.
 * The getters only read, so nothing in this class changes an instance after parsing. A Parcel
 * stores values by position, not name, so writeToParcel and the Parcel constructor must list the
 * fields in the same order with matching calls.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 今日定制课程
 */
public class UserCustomLesson implements Parcelable {

    @Expose
    private String lessonTitle;
    @Expose
    private String lessonDesc;
    /**
     * Boxed, so a missing value stays null; this is why it is parceled with writeValue and not
     * writeInt.
     */
    @Expose
    private Integer lessonDuration;
    @Expose
    private String coverUrl;
    @Expose
    private String equipment;
    @Expose
    private String planTitle;
    @Expose
    private String planDesc;
    @Expose
    private String planUri;
    @Expose
    private String trainUri;
    /**
     * completeCount and totalCount are primitives, so a count absent from the JSON reads as 0, not
     * null.
     */
    @Expose
    private int completeCount;
    @Expose
    private int totalCount;
    @Expose
    private Integer statusVal;

    public UserCustomLesson() {
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getLessonDesc() {
        return lessonDesc;
    }

    public Integer getLessonDuration() {
        return lessonDuration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public String getPlanUri() {
        return planUri;
    }

    public String getTrainUri() {
        return trainUri;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Integer getStatusVal() {
        return statusVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lessonTitle);
        dest.writeString(this.lessonDesc);
        // writeValue writes a type tag before the value, so a null Integer survives the round
        // trip; writeInt would throw here when unboxing null.
        dest.writeValue(this.lessonDuration);
        dest.writeString(this.coverUrl);
        dest.writeString(this.equipment);
        dest.writeString(this.planTitle);
        dest.writeString(this.planDesc);
        dest.writeString(this.planUri);
        dest.writeString(this.trainUri);
        dest.writeInt(this.completeCount);
        dest.writeInt(this.totalCount);
        dest.writeValue(this.statusVal);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A field added to one
     * method but not at the same place in the other shifts every later read onto the wrong bytes.
     */
    protected UserCustomLesson(Parcel in) {
        this.lessonTitle = in.readString();
        this.lessonDesc = in.readString();
        this.lessonDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverUrl = in.readString();
        this.equipment = in.readString();
        this.planTitle = in.readString();
        this.planDesc = in.readString();
        this.planUri = in.readString();
        this.trainUri = in.readString();
        this.completeCount = in.readInt();
        this.totalCount = in.readInt();
        this.statusVal = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UserCustomLesson> CREATOR = new Creator<UserCustomLesson>() {
        @Override
        public UserCustomLesson createFromParcel(Parcel source) {
            return new UserCustomLesson(source);
        }

        @Override
        public UserCustomLesson[] newArray(int size) {
            return new UserCustomLesson[size];
        }
    };
}
