/*
 * Holds one plan-training record as a greenDAO entity whose ten fields map to table columns, and
 * implements Parcelable so a record can be passed between Android components. The Parcel
 * constructor and writeToParcel handle the same fields in the same order, and CREATOR is what the
 * framework calls to rebuild an instance from that stream.
 */
package com.pelrorex.tryfits.common.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一次计划训练的结果，反馈后上传
 */
@Entity
public class PlanTrains implements Parcelable {

    /**
     * With autoincrement the database picks the key on insert, so a freshly built instance holds
     * null here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String lessonId;
    private String planId;
    private String planUpId;
    private Integer version;
    private String data;
    private Long startTime;
    private Long finishTime;
    private Integer feedback;
    private String content;

    public PlanTrains() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, because a Parcel carries
     * no field names; swapping two lines would put, say, planId into lessonId.
     */
    protected PlanTrains(Parcel in) {
        // Boxed numbers go through readValue so a null written by writeValue comes back as null,
        // which a primitive readLong could not express.
        id = (Long) in.readValue(Long.class.getClassLoader());
        lessonId = in.readString();
        planId = in.readString();
        planUpId = in.readString();
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        data = in.readString();
        startTime = (Long) in.readValue(Long.class.getClassLoader());
        finishTime = (Long) in.readValue(Long.class.getClassLoader());
        feedback = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLessonId() {
        return this.lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getPlanId() {
        return this.planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanUpId() {
        return this.planUpId;
    }

    public void setPlanUpId(String planUpId) {
        this.planUpId = planUpId;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getFeedback() {
        return this.feedback;
    }

    public void setFeedback(Integer feedback) {
        this.feedback = feedback;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value with its type, which is what lets the constructor's
        // readValue calls restore nulls.
        dest.writeValue(id);
        dest.writeString(lessonId);
        dest.writeString(planId);
        dest.writeString(planUpId);
        dest.writeValue(version);
        dest.writeString(data);
        dest.writeValue(startTime);
        dest.writeValue(finishTime);
        dest.writeValue(feedback);
        dest.writeString(content);
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<PlanTrains> CREATOR = new Creator<PlanTrains>() {
        @Override
        public PlanTrains createFromParcel(Parcel in) {
            return new PlanTrains(in);
        }

        @Override
        public PlanTrains[] newArray(int size) {
            // Only allocates; every element starts as null.
            return new PlanTrains[size];
        }
    };
}
