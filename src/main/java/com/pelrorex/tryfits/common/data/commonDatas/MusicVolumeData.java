/*
 * Carries the counting voice volume, the music volume and the chosen background track between
 * Android components as a Parcelable. Every field has a getter and a setter, so a receiver can
 * change the settings and parcel the object back. writeToParcel and the Parcel constructor share
 * one field order, and the boolean travels as a single byte.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 口令音量、背景音乐音量与背景音乐
 */
public class MusicVolumeData implements Parcelable {

    /**
     * Volumes are plain ints with no range check, so any int given to the constructor or the
     * setters is kept and parceled as is.
     */
    private int mCountVolume;
    private int mMusicVolume;
    private String url;
    private String bgmId;
    private boolean musicPlay;

    public MusicVolumeData(int mCountVolume, int mMusicVolume, String url, String bgmId, boolean musicPlay) {
        this.mCountVolume = mCountVolume;
        this.mMusicVolume = mMusicVolume;
        this.url = url;
        this.bgmId = bgmId;
        this.musicPlay = musicPlay;
    }

    public int getmCountVolume() {
        return mCountVolume;
    }

    public void setmCountVolume(int mCountVolume) {
        this.mCountVolume = mCountVolume;
    }

    public int getmMusicVolume() {
        return mMusicVolume;
    }

    public void setmMusicVolume(int mMusicVolume) {
        this.mMusicVolume = mMusicVolume;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgmId() {
        return bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    public boolean isMusicPlay() {
        return musicPlay;
    }

    public void setMusicPlay(boolean musicPlay) {
        this.musicPlay = musicPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCountVolume);
        dest.writeInt(this.mMusicVolume);
        dest.writeString(this.url);
        dest.writeString(this.bgmId);
        // Parcel has no boolean write here, so the flag is written as one byte, 1 for true and 0
        // for false; the reader treats any nonzero byte as true.
        dest.writeByte(this.musicPlay ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads two ints, two strings and then the byte, in the order they were written. Swapping url
     * and bgmId here would silently exchange their values, since both are strings.
     */
    protected MusicVolumeData(Parcel in) {
        this.mCountVolume = in.readInt();
        this.mMusicVolume = in.readInt();
        this.url = in.readString();
        this.bgmId = in.readString();
        this.musicPlay = in.readByte() != 0;
    }

    public static final Creator<MusicVolumeData> CREATOR = new Creator<MusicVolumeData>() {
        @Override
        public MusicVolumeData createFromParcel(Parcel source) {
            return new MusicVolumeData(source);
        }

        @Override
        public MusicVolumeData[] newArray(int size) {
            return new MusicVolumeData[size];
        }
    };
}
