/*
 * Carries one push item between Android components as a Parcelable: an id, creation time, content,
 * image, uri, sub-content, a nullable numeric type and an unread flag. The Parcel constructor must
 * read the fields in exactly the order that writeToParcel writes them, so any field added or
 * reordered has to change both methods together. New objects start unread, and neither public
 * constructor changes that.
 */
package com.lormevio.push.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushAttach implements Parcelable {
    //  Parcelable的辅助类
    public static final Parcelable.Creator<PushAttach> CREATOR = new Parcelable.Creator<PushAttach>() {
        @Override
        public PushAttach createFromParcel(Parcel source) {
            return new PushAttach(source);
        }

        @Override
        public PushAttach[] newArray(int size) {
            return new PushAttach[size];
        }
    };

    private String _id;
    private String createTime;
    private String content;
    private String img;
    private String uri;

    private String subContent;
    private Integer type;

    /**
     * Objects built by either public constructor start as true. Only the Parcel constructor or
     * setUnRead can change this.
     */
    private boolean unRead = true;

    public PushAttach() {
    }

    /**
     * Reads in the same order as writeToParcel: the six strings first, then type, then the flag.
     * If the order differs, every later field is read from the wrong position.
     */
    protected PushAttach(Parcel in) {
        this._id = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.uri = in.readString();
        this.subContent = in.readString();
        // type is read with readValue because it is a nullable Integer. This pairs with
        // writeValue, so a null written out comes back as null and not as 0.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        // The flag is stored as a single byte, and any nonzero byte reads back as true.
        this.unRead = in.readByte() != 0;
    }

    public PushAttach(String _id, String createTime, String content, String img, String uri, String subContent, Integer type) {
        this._id = _id;
        this.createTime = createTime;
        this.content = content;
        this.img = img;
        this.uri = uri;
        this.subContent = subContent;
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    @Override
    public String toString() {
        return "NotificationAttach{" +
                "_id='" + _id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", content='" + content + '\'' +
                ", img='" + img + '\'' +
                ", uri='" + uri + '\'' +
                ", subContent='" + subContent + '\'' +
                ", type=" + type +
                ", unRead=" + unRead +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.uri);
        dest.writeString(this.subContent);
        dest.writeValue(this.type);
        dest.writeByte(this.unRead ? (byte) 1 : (byte) 0);
    }
}
