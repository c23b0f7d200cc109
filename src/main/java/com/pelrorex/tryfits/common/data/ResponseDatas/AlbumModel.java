/*
 * Describes one album picture by id, thumbnail URL and full image URL. Gson parses it, and it is
 * passed between Android components as a Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 相册图片
 */
public class AlbumModel implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String thumbUrl;
    @Expose
    private String imgUrl;

    public AlbumModel() {
    }

    public String getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, since a
        // Parcel holds values by position, not by name.
        dest.writeString(this.id);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.imgUrl);
    }

    protected AlbumModel(Parcel in) {
        this.id = in.readString();
        this.thumbUrl = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray sizes the arrays
     * used when a list of models is unparcelled.
     */
    public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
        @Override
        public AlbumModel createFromParcel(Parcel source) {
            return new AlbumModel(source);
        }

        @Override
        public AlbumModel[] newArray(int size) {
            return new AlbumModel[size];
        }
    };
}
