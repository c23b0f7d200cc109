/*
 * Describes one workout plan from the server: identity and version, type, a list of timed
 * segments, descriptive text, media and background-music download details, and intensity data,
 * plus a few public UI flags. Gson fills the exposed fields, with the JSON key _id mapped to id.
 * writeToParcel and the Parcel constructor carry those same twenty-four fields in one fixed order,
 * the segment list as a typed list of TimerSegment. barrageLists, collectViewVisible and
 * isDownload are not part of the Parcel, so a copy rebuilt from a Parcel has barrageLists null and
 * both flags false.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plan implements Parcelable {

    // 训练计划
    public static final int PLAN_TYPE_TRAIN = 0;
    // 测试计划
    public static final int PLAN_TYPE_EXAM = 1;
    // 休息计划
    public static final int PLAN_TYPE_REST = 2;

    public List<String> barrageLists; //弹幕数据

    /**
     * Also public and left out of the Parcel, so it is false after unparcelling whatever it was
     * before.
     */
    public boolean collectViewVisible = false;

    /**
     * Gson reads the JSON key _id into this field.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String upId;
    @Expose
    private Integer version;
    @Expose
    private Integer date;
    @Expose
    private String name;
    @Expose
    private Integer planType;
    /**
     * The plan's ordered segments. A null list survives parcelling as null, because writeTypedList
     * writes a length of -1 that createTypedArrayList turns back into null.
     */
    @Expose
    private List<TimerSegment> content;
    @Expose
    private String description;
    @Expose
    private String cover;
    @Expose
    private String sourceUrl;
    @Expose
    private Integer sourceSize;
    @Expose
    private String sourceMd5;
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private Integer calorie;
    @Expose
    private String bgm;
    @Expose
    private String bgmName;
    @Expose
    private Integer bgmSize;
    @Expose
    private String bgmMd5;
    @Expose
    private String bgmId;
    @Expose
    private Integer index;
    @Expose
    private String feedbackHint;
    @Expose
    private Integer intensityVal;
    @Expose
    private String equipment;


    /**
     * Leaves every field at its default: Integers, Strings and lists null, and the three flags
     * false.
     */
    public Plan() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes. Every Integer is read with readValue,
     * so a null comes back as null. If one position shifts, every later read takes a neighbouring
     * field's value.
     */
    protected Plan(Parcel in) {
        id = in.readString();
        upId = in.readString();
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        date = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        planType = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each segment through TimerSegment.CREATOR into a new ArrayList, so TimerSegment
        // must itself be Parcelable with a matching CREATOR.
        content = in.createTypedArrayList(TimerSegment.CREATOR);
        description = in.readString();
        cover = in.readString();
        sourceUrl = in.readString();
        sourceSize = (Integer) in.readValue(Integer.class.getClassLoader());
        sourceMd5 = in.readString();
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        intensity = in.readString();
        calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        bgm = in.readString();
        bgmName = in.readString();
        bgmSize = (Integer) in.readValue(Integer.class.getClassLoader());
        bgmMd5 = in.readString();
        bgmId = in.readString();
        index = (Integer) in.readValue(Integer.class.getClassLoader());
        feedbackHint = in.readString();
        intensityVal = (Integer) in.readValue(Integer.class.getClassLoader());
        equipment = in.readString();
    }

    public List<String> getBarrageLists() {
        return barrageLists;
    }

    public void setBarrageLists(List<String> barrageLists) {
        this.barrageLists = barrageLists;
    }

    public boolean isCollectViewVisible() {
        return collectViewVisible;
    }

    public void setCollectViewVisible(boolean collectViewVisible) {
        this.collectViewVisible = collectViewVisible;
    }

    public boolean isDownload = false;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    public List<TimerSegment> getContent() {
        return content;
    }

    public void setContent(List<TimerSegment> content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Integer getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(Integer sourceSize) {
        this.sourceSize = sourceSize;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public String getBgmName() {
        return bgmName;
    }

    public void setBgmName(String bgmName) {
        this.bgmName = bgmName;
    }

    public Integer getBgmSize() {
        return bgmSize;
    }

    public void setBgmSize(Integer bgmSize) {
        this.bgmSize = bgmSize;
    }

    public String getBgmMd5() {
        return bgmMd5;
    }

    public void setBgmMd5(String bgmMd5) {
        this.bgmMd5 = bgmMd5;
    }

    public String getBgmId() {
        return bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getFeedbackHint() {
        return feedbackHint;
    }

    public void setFeedbackHint(String feedbackHint) {
        this.feedbackHint = feedbackHint;
    }

    public Integer getIntensityVal() {
        return intensityVal;
    }

    public void setIntensityVal(Integer intensityVal) {
        this.intensityVal = intensityVal;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getEquipment() {
        return equipment;
    }

    /**
     * Zero, because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twenty-four exposed fields in declaration order. Strings go through writeString
     * and Integers through writeValue, and both record null, so any nullable field can be written
     * without a check.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(upId);
        dest.writeValue(version);
        dest.writeValue(date);
        dest.writeString(name);
        dest.writeValue(planType);
        // Writes the list length first, then has each TimerSegment write itself through its own
        // writeToParcel.
        dest.writeTypedList(content);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(sourceUrl);
        dest.writeValue(sourceSize);
        dest.writeString(sourceMd5);
        dest.writeValue(duration);
        dest.writeString(intensity);
        dest.writeValue(calorie);
        dest.writeString(bgm);
        dest.writeString(bgmName);
        dest.writeValue(bgmSize);
        dest.writeString(bgmMd5);
        dest.writeString(bgmId);
        dest.writeValue(index);
        dest.writeString(feedbackHint);
        dest.writeValue(intensityVal);
        dest.writeString(equipment);
    }

    /**
     * Android finds this static field by name when unparcelling a Plan; newArray serves reads of
     * typed arrays.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
