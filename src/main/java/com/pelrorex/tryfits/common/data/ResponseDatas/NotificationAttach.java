/*
 * Carries one notification's data: identity, creation time, text, image, jump address, subtitle,
 * type and a read flag. An instance can come from Gson, from a Parcel, from the seven-argument
 * constructor, or from copying one of three stored notification entities through translate. unRead
 * is client state that starts true. The seven-argument constructor leaves it true, while the
 * Parcel constructor, setUnRead and translate overwrite it. Parcel reads and writes share one
 * field order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.db.entity.CommentNotification;
import com.pelrorex.tryfits.common.db.entity.InteractionNotification;
import com.pelrorex.tryfits.common.db.entity.SystemNotification;

/**
 * 通知附加信息的封装类
 */
public class NotificationAttach implements Parcelable {



    /**
     * 消息id
     */
    @Expose
    private String _id;
    /**
     * 创建时间
     */
    @Expose
    private String createTime;
    /**
     * 通知内容
     */
    @Expose
    private String content;

    /**
     * 消息的头图地址
     */
    @Expose
    private String img;
    /**
     * 跳转地址
     */
    @Expose
    private String uri;
    /**
     * 副标题
     */
    @Expose
    private String subContent;
    /**
     * 消息类型
     */
    @Expose
    private Integer type;

    /**
     * 是否是未读
     */
    private boolean unRead = true;



    /**
     * Leaves every field null except unRead, which stays true.
     */
    public NotificationAttach() {
    }

    /**
     * Reads in the order writeToParcel writes: six strings, then the type as a nullable value,
     * then unRead as one byte.
     */
    protected NotificationAttach(Parcel in) {
        _id = in.readString();
        createTime = in.readString();
        content = in.readString();
        img = in.readString();
        uri = in.readString();
        subContent = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        unRead = in.readByte() != 0;
    }

    /**
     * Takes no read flag, so an instance built here counts as unread.
     */
    public NotificationAttach(String _id, String createTime, String content, String img, String uri, String subContent, Integer type) {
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
        return 0;
    }

    /**
     * type goes through writeValue, so a null type survives the round trip. unRead is packed as 1
     * or 0 and must stay last to match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(createTime);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(uri);
        dest.writeString(subContent);
        dest.writeValue(type);
        dest.writeByte((byte) (unRead ? 1 : 0));
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels them.
     */
    public static final Creator<NotificationAttach> CREATOR = new Creator<NotificationAttach>() {
        @Override
        public NotificationAttach createFromParcel(Parcel in) {
            return new NotificationAttach(in);
        }

        @Override
        public NotificationAttach[] newArray(int size) {
            return new NotificationAttach[size];
        }
    };

    /**
     * Overwrites every field of this object with the entity's values, unRead included, and returns
     * this. A call such as new NotificationAttach().translate(model) therefore yields a filled
     * copy, with the entity's nId becoming _id here. Calling it on an object that already holds
     * data replaces that data, because the object itself is changed rather than a new one made.
     */
    public NotificationAttach translate(CommentNotification model){
        this._id=model.getNId();
        this.createTime =model.getCreateTime();
        this.content = model.getContent();
        this.img = model.getImg();
        this.uri = model.getUri();
        this.subContent = model.getSubContent();
        this.type = model.getType();
        this.unRead = model.getUnRead();

        return  this;
    }
    /**
     * Same field-by-field copy as the CommentNotification overload, taken from an
     * InteractionNotification.
     */
    public NotificationAttach translate(InteractionNotification model){
        this._id=model.getNId();
        this.createTime =model.getCreateTime();
        this.content = model.getContent();
        this.img = model.getImg();
        this.uri = model.getUri();
        this.subContent = model.getSubContent();
        this.type = model.getType();
        this.unRead = model.getUnRead();

        return  this;
    }
    /**
     * Same copy again, for a SystemNotification. If a field is added, all three overloads must be
     * changed together so each one still fills every field.
     */
    public NotificationAttach translate(SystemNotification model){
        this._id=model.getNId();
        this.createTime =model.getCreateTime();
        this.content = model.getContent();
        this.img = model.getImg();
        this.uri = model.getUri();
        this.subContent = model.getSubContent();
        this.type = model.getType();
        this.unRead = model.getUnRead();

        return  this;
    }
}
