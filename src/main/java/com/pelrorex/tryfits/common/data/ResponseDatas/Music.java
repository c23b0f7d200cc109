/*
 * Describes an audio track from the server, plus client-side state used when listing tracks. Gson
 * fills the exposed fields, while stateType, selectType and progress have no @Expose and are set
 * through the full constructor or setters. All ten fields go through the Parcel in the same fixed
 * order in writeToParcel and the Parcel constructor. compareTo orders tracks by stateType
 * descending, then by name under Chinese collation, so sorting a list puts higher-state tracks
 * first; each comparison also logs both tracks through toString.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.utils.Logger;

import java.text.Collator;
import java.util.Locale;

public class Music implements Parcelable,Comparable {

    @Expose
    private String name;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String url;
    @Expose
    private Integer size;
    @Expose
    private String md5;
    @Expose
    private String subtitle;
    //音频状态，排序时状态值大的排在前面
    private int stateType=0;
    @Expose
    private boolean isCurrent;
    //是否是已选音频
    private boolean selectType;
    private int progress;

    public Music() {
        super();
    }

    /**
     * Mirrors writeToParcel field for field; the trailing order isCurrent, stateType, selectType,
     * progress must stay in step with it.
     */
    protected Music(Parcel in) {
        name = in.readString();
        id = in.readString();
        url = in.readString();
        size = (Integer) in.readValue(Integer.class.getClassLoader());
        md5 = in.readString();
        subtitle = in.readString();
        isCurrent = in.readByte() != 0;
        stateType = in.readInt();
        selectType = in.readByte() != 0;
        progress = in.readInt();
    }

    /**
     * Sets every field, including the client-only state, in one call.
     */
    public Music(String name, String id, String url, Integer size, String md5, String subtitle, boolean isCurrent, int stateType, boolean selectType, int progress) {
        this.name = name;
        this.id = id;
        this.url = url;
        this.size = size;
        this.md5 = md5;
        this.subtitle = subtitle;
        this.isCurrent = isCurrent;
        this.stateType = stateType;
        this.selectType = selectType;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }
    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelectType() {
        return selectType;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    /**
     * Lists all ten fields. compareTo logs this for both operands on every comparison, so it runs
     * many times during one sort.
     */
    @Override
    public String toString() {
        return "Music{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", isCurrent=" + isCurrent +
                ", stateType=" + stateType +
                ", selectType=" + selectType +
                ", progress=" + progress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(url);
        dest.writeValue(size);
        dest.writeString(md5);
        dest.writeString(subtitle);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isCurrent ? 1 : 0));
        dest.writeInt(stateType);
        dest.writeByte((byte) (selectType ? 1 : 0));
        dest.writeInt(progress);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Orders by stateType descending, then by name. Example: a track with stateType 2 compared
     * against one with stateType 1 returns -1, so it sorts first. Two tracks that both have
     * stateType 0 fall through to Collator, which compares their names under Locale.CHINA rules;
     * both names must then be non-null. The argument must be a Music, or the cast throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        Music builds = (Music) o;
        int stateType = this.getStateType();
        int type = builds.getStateType();
        Logger.info(this.toString() + "\n" + builds.toString());
        if (stateType==type) {
            return  Collator.getInstance(Locale.CHINA).compare( getName(), builds.getName());
        } else {
            // Differing states never reach the name comparison, and only which state is larger
            // matters, not the gap between them.
            return  stateType>type ? -1 :1;
        }
    }
}
