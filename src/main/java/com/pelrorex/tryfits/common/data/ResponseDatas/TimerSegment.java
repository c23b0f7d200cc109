/*
 * Describes one timed step of a workout as parsed by Gson: the media to play (video, audio list,
 * start and end sounds, background-music and video frequency) and how progress is counted (unit
 * type, target, duration, min and max range, trained count). It also records how pausing and
 * skipping behave. Fields are plain state with getters and setters and no checks between them, so
 * values such as min, max, duration and target are taken as given. The same object crosses Android
 * components through writeToParcel and the Parcel constructor, which list every field in one
 * identical order. A new field has to go into the same position on both sides.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TimerSegment implements Parcelable {
    /**
     * 动作类型
     */
    @Expose
    private Integer type;
    /**
     * 动作需要播放的视频,可用于播放动作
     */
    @Expose
    private String videoUrl;
    /**
     * 视频标题，可列表不展示,时间类型使用标题显示"休息一下"...
     */
    @Expose
    private String title;
    /**
     * 对应视频的语音分别在5，10，15秒的时候播放，
     */
    @Expose
    private List<String> audioUrls;
    /**
     * 视频的静帧图片,可用于展示在封面,channel!=null时为频道图片
     */
    @Expose
    private String imgUrl;
    /**
     * 完成目标的次数
     */
    @Expose
    private Integer targetCount;
    /**
     * 单位类型，(s 秒 ,c 次, u 单位)
     */
    @Expose
    private String unitType;
    /**
     * 动作id，可用于统计消耗
     */
    @Expose
    private String actionId;
    /**
     * 动作提示，每秒播放，timer=true起作用，统一规定每15s 同样语音播放一遍
     */
    @Expose
    private List<TrainHint> hints;
    /**
     * 动作时长，与unitType 共同作用
     */
    @Expose
    private Integer duration;
    /**
     * 范围计次的最小范围，与unitType 共同作用
     */
    @Expose
    private Integer min;
    /**
     * 范围计次的最大范围，与unitType 共同作用
     */
    @Expose
    private Integer max;
    /**
     * 完成训练暂停是否可以不重置
     */
    @Expose
    private boolean pauseable;
    /**
     * 跳过该动作需要完成的目标
     * 注意统一为次数,依据当前type 动作的单位换算
     */
    @Expose
    private Integer skipNext;
    /**
     * 跳过最后该动作已完成目标
     * 注意统一为次数,依据当前type 动作的单位换算
     */
    @Expose
    private Integer skipLast;
    /**
     * 暂停后是否重置计数器
     */
    @Expose
    private boolean resumeCountDown;
    /**
     * 背景音乐播放频控，最小为15秒，0代表只播放一次
     */
    @Expose
    private Integer bgmFrequency;

    /**
     * 视频播放频控，最小为15秒，0代表只播放一次
     */
    @Expose
    private Integer videoFrequency;
    /**
     * 已完成的单位(时间为已完成秒数,次数为已完成个数)
     */
    @Expose
    private Integer trainedCount;
    /**
     * 开始动作声音
     */
    @Expose
    private String startUrl;
    /**
     * 结束动作声音
     */
    @Expose
    private String endUrl;
    /**
     * 视频镜像播放
     */

    @Expose
    private boolean videoMirror = false;
    /**
     * 指示休息视频所在动作
     */
    @Expose
    private Integer rested;
    /**
     * （100s内）提示开始，100s后在剩余5s 提示，其他间隔50s提示剩余xx秒
     */
    @Expose
    private Integer startAt;
    /**
     * 真实动作时长
     */
    @Expose
    private Integer segmentDuration;

    /**
     * Android专用，用于区分视频类型
     */
    @Expose
    private Integer videoType;
    /**
     * 是否从下一个自循环开始随机播放,指定loopArgu[i,start,end,step]
     * 运动识别插件使用，其他类型插件不使用，无则从头开始循环动作
     */
    @Expose
    private String loopArgu;
    /**
     * 插件反馈元动作,1:个数,2:深蹲时长分层,3:运动识别专用
     */
    @Expose
    private Integer feedback;
    /**
     * 1单位换算用户点数
     */
    @Expose
    private Integer unitValue;

    /**
     * Gson can use this no-argument constructor, so show starts true and videoMirror false even
     * when the JSON lacks those keys. Every Integer field starts null.
     */
    public TimerSegment() {
    }

    /**
     * Copies each argument straight into its field with no checks. videoType and loopArgu have no
     * parameter and stay null. Arguments are positional and many neighbours share a type, such as
     * skipNext and skipLast (both Integer), so a swapped pair still compiles.
     */
    public TimerSegment(Integer type, String videoUrl, String title,
                        List<String> audioUrls, String imgUrl, Integer targetCount,
                        String unitType, String actionId, List<TrainHint> hints,
                        Integer duration, Integer min, Integer max,
                        boolean pauseable, Integer skipNext, Integer skipLast,
                        boolean resumeCountDown, Integer bgmFrequency, Integer videoFrequency,
                        Integer trainedCount, String startUrl, String endUrl,
                        boolean videoMirror, Integer rested, Integer startAt,
                        Integer segmentDuration, Integer feedback, Integer position,
                        Integer index, boolean show, float sigma,
                        Integer unitValue, String subtitle) {
        this.type = type;
        this.videoUrl = videoUrl;
        this.title = title;
        this.audioUrls = audioUrls;
        this.imgUrl = imgUrl;
        this.targetCount = targetCount;
        this.unitType = unitType;
        this.actionId = actionId;
        this.hints = hints;
        this.duration = duration;
        this.min = min;
        this.max = max;
        this.pauseable = pauseable;
        this.skipNext = skipNext;
        this.skipLast = skipLast;
        this.resumeCountDown = resumeCountDown;
        this.bgmFrequency = bgmFrequency;
        this.videoFrequency = videoFrequency;
        this.trainedCount = trainedCount;
        this.startUrl = startUrl;
        this.endUrl = endUrl;
        this.videoMirror = videoMirror;
        this.rested = rested;
        this.startAt = startAt;
        this.segmentDuration = segmentDuration;
        this.feedback = feedback;
        // position, index, show, sigma and subtitle are declared below the accessor block; Java
        // resolves fields regardless of declaration order.
        this.position = position;
        this.index = index;
        this.show = show;
        this.sigma = sigma;
        this.unitValue = unitValue;
        this.subtitle = subtitle;
    }

    /**
     * Integer getters return null when the JSON had no value for the key, and unboxing that into
     * an int throws NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object and in
     * any later parcel write.
     */
    public List<String> getAudioUrls() {
        return audioUrls;
    }

    public void setAudioUrls(List<String> audioUrls) {
        this.audioUrls = audioUrls;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Nullable like the other Integer fields; callers comparing it with trainedCount need to
     * handle null on either side.
     */
    public Integer getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * Same shared-reference behaviour as getAudioUrls; the returned list may also be null.
     */
    public List<TrainHint> getHints() {
        return hints;
    }

    public void setHints(List<TrainHint> hints) {
        this.hints = hints;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    /**
     * Primitive boolean, so a missing JSON key leaves it false rather than null.
     */
    public boolean isPauseable() {
        return pauseable;
    }

    public void setPauseable(boolean pauseable) {
        this.pauseable = pauseable;
    }

    public Integer getSkipNext() {
        return skipNext;
    }

    public void setSkipNext(Integer skipNext) {
        this.skipNext = skipNext;
    }

    public Integer getSkipLast() {
        return skipLast;
    }

    public void setSkipLast(Integer skipLast) {
        this.skipLast = skipLast;
    }

    /**
     * Primitive like pauseable, so it defaults to false when absent.
     */
    public boolean isResumeCountDown() {
        return resumeCountDown;
    }

    public void setResumeCountDown(boolean resumeCountDown) {
        this.resumeCountDown = resumeCountDown;
    }

    public Integer getBgmFrequency() {
        return bgmFrequency;
    }

    public void setBgmFrequency(Integer bgmFrequency) {
        this.bgmFrequency = bgmFrequency;
    }


    public Integer getVideoFrequency() {
        return videoFrequency;
    }

    public void setVideoFrequency(Integer videoFrequency) {
        this.videoFrequency = videoFrequency;
    }

    public Integer getTrainedCount() {
        return trainedCount;
    }

    public void setTrainedCount(Integer trainedCount) {
        this.trainedCount = trainedCount;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getEndUrl() {
        return endUrl;
    }

    public void setEndUrl(String endUrl) {
        this.endUrl = endUrl;
    }

    /**
     * Defaults to false from the field initializer unless set here, by the long constructor or by
     * parsed JSON.
     */
    public boolean isVideoMirror() {
        return videoMirror;
    }

    public void setVideoMirror(boolean videoMirror) {
        this.videoMirror = videoMirror;
    }

    public Integer getRested() {
        return rested;
    }

    public void setRested(Integer rested) {
        this.rested = rested;
    }

    public Integer getStartAt() {
        return startAt;
    }

    public void setStartAt(Integer startAt) {
        this.startAt = startAt;
    }

    public Integer getSegmentDuration() {
        return segmentDuration;
    }

    public void setSegmentDuration(Integer segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public Integer getFeedback() {
        return feedback;
    }

    public void setFeedback(Integer feedback) {
        this.feedback = feedback;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Defaults to true from the field initializer, so a segment is shown unless something sets it
     * false.
     */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Primitive float, so it reads 0 when never set rather than null.
     */
    public float getSigma() {
        return sigma;
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
    }

    public Integer getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(Integer unitValue) {
        this.unitValue = unitValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Not set by the long constructor; only this setter, Gson or the Parcel constructor fill it.
     */
    public Integer getVideoType() {
        return videoType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    /**
     * Kept as raw text and not parsed anywhere in this class.
     */
    public String getLoopArgu() {
        return loopArgu;
    }

    public void setLoopArgu(String loopArgu) {
        this.loopArgu = loopArgu;
    }

    /**
     * 位置
     */
    @Expose
    private Integer position;
    /**
     * 序列，当多个动作在一起时的序列，从0开始
     */
    @Expose
    private Integer index;

    /**
     * 是否显示
     */
    @Expose
    private boolean show = true;
    /**
     * 标准差(越大代表所结果越差)
     */
    @Expose
    private float sigma;


    /**
     * 描述 解释性描述不含训练指导
     */
    @Expose
    private String subtitle;

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Integer with its type before the value, so a null is written as a
        // null tag and reads back as null instead of failing.
        dest.writeValue(this.type);
        dest.writeString(this.videoUrl);
        dest.writeString(this.title);
        // writeStringList writes the count and then each string, or -1 for null, which
        // createStringArrayList turns back into null.
        dest.writeStringList(this.audioUrls);
        dest.writeString(this.imgUrl);
        dest.writeValue(this.targetCount);
        dest.writeString(this.unitType);
        dest.writeString(this.actionId);
        // Each TrainHint is written by its own writeToParcel and rebuilt with TrainHint.CREATOR,
        // so that class's field order matters here too.
        dest.writeTypedList(this.hints);
        dest.writeValue(this.duration);
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        // Booleans go in as one byte, 1 or 0; the reading side treats any non-zero byte as true.
        dest.writeByte(this.pauseable ? (byte) 1 : (byte) 0);
        dest.writeValue(this.skipNext);
        dest.writeValue(this.skipLast);
        dest.writeByte(this.resumeCountDown ? (byte) 1 : (byte) 0);
        dest.writeValue(this.bgmFrequency);
        dest.writeValue(this.videoFrequency);
        dest.writeValue(this.trainedCount);
        dest.writeString(this.startUrl);
        dest.writeString(this.endUrl);
        dest.writeByte(this.videoMirror ? (byte) 1 : (byte) 0);
        dest.writeValue(this.rested);
        dest.writeValue(this.startAt);
        dest.writeValue(this.segmentDuration);
        dest.writeValue(this.feedback);
        dest.writeValue(this.position);
        dest.writeValue(this.index);
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        // sigma is a primitive float written raw, with no type tag, so it must be read with
        // readFloat at exactly this point.
        dest.writeFloat(this.sigma);
        dest.writeValue(this.unitValue);
        dest.writeString(this.subtitle);
        // videoType and loopArgu come last on both sides even though they are declared earlier;
        // only the order of calls must match, not the order of declarations.
        dest.writeValue(this.videoType);
        dest.writeString(this.loopArgu);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. One mismatch shifts every
     * later read; for example, reading unitType before targetCount would take the tagged Integer
     * bytes as string data and misalign the rest.
     */
    protected TimerSegment(Parcel in) {
        // readValue returns Object, so the cast is required; a null written by writeValue comes
        // back as null and the cast passes it through.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoUrl = in.readString();
        this.title = in.readString();
        // Yields null when the writer had a null list, matching the -1 count.
        this.audioUrls = in.createStringArrayList();
        this.imgUrl = in.readString();
        this.targetCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unitType = in.readString();
        this.actionId = in.readString();
        // Null on the writer side comes back as null here, as with audioUrls.
        this.hints = in.createTypedArrayList(TrainHint.CREATOR);
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.min = (Integer) in.readValue(Integer.class.getClassLoader());
        this.max = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pauseable = in.readByte() != 0;
        this.skipNext = (Integer) in.readValue(Integer.class.getClassLoader());
        this.skipLast = (Integer) in.readValue(Integer.class.getClassLoader());
        this.resumeCountDown = in.readByte() != 0;
        this.bgmFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.trainedCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startUrl = in.readString();
        this.endUrl = in.readString();
        this.videoMirror = in.readByte() != 0;
        this.rested = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startAt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.segmentDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.feedback = (Integer) in.readValue(Integer.class.getClassLoader());
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.show = in.readByte() != 0;
        // Paired with writeFloat above; reading it as a tagged value would misread every later
        // field.
        this.sigma = in.readFloat();
        this.unitValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subtitle = in.readString();
        this.videoType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.loopArgu = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild TimerSegment objects from a Parcel,
     * for example from an Intent extra.
     */
    public static final Parcelable.Creator<TimerSegment> CREATOR = new Parcelable.Creator<TimerSegment>() {
        @Override
        public TimerSegment createFromParcel(Parcel source) {
            return new TimerSegment(source);
        }

        @Override
        public TimerSegment[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel code to fill.
            return new TimerSegment[size];
        }
    };

    /**
     * Prints every field, including videoType and loopArgu. Strings are wrapped in single quotes,
     * so a null string shows as 'null'. Lists and hints print through their own toString.
     */
    @Override
    public String toString() {
        return "TimerSegment{" +
                "type=" + type +
                ", videoUrl='" + videoUrl + '\'' +
                ", title='" + title + '\'' +
                ", audioUrls=" + audioUrls +
                ", imgUrl='" + imgUrl + '\'' +
                ", targetCount=" + targetCount +
                ", unitType='" + unitType + '\'' +
                ", actionId='" + actionId + '\'' +
                ", hints=" + hints +
                ", duration=" + duration +
                ", min=" + min +
                ", max=" + max +
                ", pauseable=" + pauseable +
                ", skipNext=" + skipNext +
                ", skipLast=" + skipLast +
                ", resumeCountDown=" + resumeCountDown +
                ", bgmFrequency=" + bgmFrequency +
                ", videoFrequency=" + videoFrequency +
                ", trainedCount=" + trainedCount +
                ", startUrl='" + startUrl + '\'' +
                ", endUrl='" + endUrl + '\'' +
                ", videoMirror=" + videoMirror +
                ", rested=" + rested +
                ", startAt=" + startAt +
                ", segmentDuration=" + segmentDuration +
                ", feedback=" + feedback +
                ", position=" + position +
                ", index=" + index +
                ", show=" + show +
                ", sigma=" + sigma +
                ", unitValue=" + unitValue +
                ", subtitle='" + subtitle + '\'' +
                ", videoType=" + videoType +
                ", loopArgu='" + loopArgu + '\'' +
                '}';
    }
}
