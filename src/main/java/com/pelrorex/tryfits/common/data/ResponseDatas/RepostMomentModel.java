/*
 * A short reference to another moment, with its id, boxed type, title, thumbnail, author name and
 * deleted flag, used as the repost in MomentInfo and MomentModel and as the item type of
 * MomentSearchResponse. It is mapped from JSON and parcelled, and the Parcel constructor reads the
 * six fields in the order writeToParcel writes them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 被转发的动态或搜索结果项
 */
public class RepostMomentModel implements Parcelable {

    @Expose
    private String momentId;
    /**
     * Boxed, so it can be null; writeValue and readValue carry that null through a Parcel.
     */
    @Expose
    private Integer momentType;
    @Expose
    private String title;
    @Expose
    private String thumbUrl;
    @Expose
    private String userName;
    /**
     * Primitive, so false when the JSON omits it; parcelled as a 1 or 0 byte.
     */
    @Expose
    private boolean deleted;

    public RepostMomentModel() {
    }

    public String getMomentId() {
        return momentId;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getDeleted() {
        return deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.momentId);
        dest.writeValue(this.momentType);
        dest.writeString(this.title);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.userName);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
    }

    protected RepostMomentModel(Parcel in) {
        this.momentId = in.readString();
        this.momentType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.thumbUrl = in.readString();
        this.userName = in.readString();
        this.deleted = in.readByte() != 0;
    }

    /**
     * Found through the class name that writeParcelable stores when MomentModel writes its repost.
     */
    public static final Creator<RepostMomentModel> CREATOR = new Creator<RepostMomentModel>() {
        @Override
        public RepostMomentModel createFromParcel(Parcel source) {
            return new RepostMomentModel(source);
        }

        @Override
        public RepostMomentModel[] newArray(int size) {
            return new RepostMomentModel[size];
        }
    };
}
