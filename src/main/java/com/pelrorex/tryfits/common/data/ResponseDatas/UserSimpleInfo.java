/*
 * Carries a single avatar URL. Gson fills it through the no-argument constructor, and it travels
 * between Android components as a Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 点赞用户头像
 */
public class UserSimpleInfo implements Parcelable {

    @Expose
    private String avatarUrl;

    public UserSimpleInfo() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The one field is written as a string, and the Parcel constructor reads it back the same way,
     * so a null avatarUrl round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
    }

    protected UserSimpleInfo(Parcel in) {
        this.avatarUrl = in.readString();
    }

    public static final Creator<UserSimpleInfo> CREATOR = new Creator<UserSimpleInfo>() {
        @Override
        public UserSimpleInfo createFromParcel(Parcel source) {
            return new UserSimpleInfo(source);
        }

        @Override
        public UserSimpleInfo[] newArray(int size) {
            return new UserSimpleInfo[size];
        }
    };
}
