/*
 * Holds a body report: an overall score with its description, title and comment, then weight,
 * shape and BMI metrics, plus a list of BodyReportInfo items. Each metric has a value, a
 * description, start and end labels, and a progress float. Gson fills the report from JSON, and it
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 身体报告
 */
public class BodyReport implements Parcelable {

    /**
     * Boxed, so a missing score stays null after parsing and across parcelling, unlike the
     * primitive progress fields.
     */
    @Expose
    private Integer score;
    @Expose
    private String scoreDesc;
    @Expose
    private String title;
    @Expose
    private String comment;
    @Expose
    private String exceed;
    @Expose
    private Float weight;
    @Expose
    private String weightDesc;
    @Expose
    private String weightStart;
    @Expose
    private String weightEnd;
    /**
     * Primitive float, so an absent JSON value becomes 0.0 rather than null; callers cannot tell a
     * missing value from zero.
     */
    @Expose
    private float weightProgress;
    @Expose
    private Float shape;
    @Expose
    private String shapeDesc;
    @Expose
    private String shapeStart;
    @Expose
    private String shapeEnd;
    @Expose
    private float shapeProgress;
    @Expose
    private Float bmi;
    @Expose
    private String bmiDesc;
    @Expose
    private String bmiStart;
    @Expose
    private String bmiEnd;
    @Expose
    private float bmiProgress;
    /**
     * Items must be Parcelable too, since writeTypedList calls each item's writeToParcel.
     */
    @Expose
    private List<BodyReportInfo> infos;

    public BodyReport() {
    }

    public Integer getScore() {
        return score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getExceed() {
        return exceed;
    }

    public Float getWeight() {
        return weight;
    }

    public String getWeightDesc() {
        return weightDesc;
    }

    public String getWeightStart() {
        return weightStart;
    }

    public String getWeightEnd() {
        return weightEnd;
    }

    public float getWeightProgress() {
        return weightProgress;
    }

    public Float getShape() {
        return shape;
    }

    public String getShapeDesc() {
        return shapeDesc;
    }

    public String getShapeStart() {
        return shapeStart;
    }

    public String getShapeEnd() {
        return shapeEnd;
    }

    public float getShapeProgress() {
        return shapeProgress;
    }

    public Float getBmi() {
        return bmi;
    }

    public String getBmiDesc() {
        return bmiDesc;
    }

    public String getBmiStart() {
        return bmiStart;
    }

    public String getBmiEnd() {
        return bmiEnd;
    }

    public float getBmiProgress() {
        return bmiProgress;
    }

    public List<BodyReportInfo> getInfos() {
        return infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type and records null, so a null Integer or Float
        // survives the round trip; writeString likewise keeps null strings.
        dest.writeValue(this.score);
        dest.writeString(this.scoreDesc);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeString(this.exceed);
        dest.writeValue(this.weight);
        dest.writeString(this.weightDesc);
        dest.writeString(this.weightStart);
        dest.writeString(this.weightEnd);
        // writeFloat stores a raw float to match the primitive field, so there is no null to keep.
        dest.writeFloat(this.weightProgress);
        dest.writeValue(this.shape);
        dest.writeString(this.shapeDesc);
        dest.writeString(this.shapeStart);
        dest.writeString(this.shapeEnd);
        dest.writeFloat(this.shapeProgress);
        dest.writeValue(this.bmi);
        dest.writeString(this.bmiDesc);
        dest.writeString(this.bmiStart);
        dest.writeString(this.bmiEnd);
        dest.writeFloat(this.bmiProgress);
        // writeTypedList writes the size and then each item, or -1 for a null list, so
        // createTypedArrayList can give back null.
        dest.writeTypedList(this.infos);
    }

    /**
     * Reads back in exactly the write order; swapping any two lines would put values into the
     * wrong fields or fail on a type mismatch.
     */
    protected BodyReport(Parcel in) {
        // readValue returns Object, so each result is cast back to the boxed type written for it;
        // a null written earlier comes back null.
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scoreDesc = in.readString();
        this.title = in.readString();
        this.comment = in.readString();
        this.exceed = in.readString();
        this.weight = (Float) in.readValue(Float.class.getClassLoader());
        this.weightDesc = in.readString();
        this.weightStart = in.readString();
        this.weightEnd = in.readString();
        this.weightProgress = in.readFloat();
        this.shape = (Float) in.readValue(Float.class.getClassLoader());
        this.shapeDesc = in.readString();
        this.shapeStart = in.readString();
        this.shapeEnd = in.readString();
        this.shapeProgress = in.readFloat();
        this.bmi = (Float) in.readValue(Float.class.getClassLoader());
        this.bmiDesc = in.readString();
        this.bmiStart = in.readString();
        this.bmiEnd = in.readString();
        this.bmiProgress = in.readFloat();
        // Uses BodyReportInfo.CREATOR to build each list item.
        this.infos = in.createTypedArrayList(BodyReportInfo.CREATOR);
    }

    /**
     * Android finds this public static field by name when unparcelling; newArray builds typed
     * arrays for bulk reads.
     */
    public static final Creator<BodyReport> CREATOR = new Creator<BodyReport>() {
        @Override
        public BodyReport createFromParcel(Parcel source) {
            return new BodyReport(source);
        }

        @Override
        public BodyReport[] newArray(int size) {
            return new BodyReport[size];
        }
    };
}
