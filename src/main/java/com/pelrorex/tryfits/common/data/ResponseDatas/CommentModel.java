/*
 * Models one comment with its author, text, time, like state and permission flags, plus an
 * optional nested comment it replies to. Gson fills it from JSON, and it is passed between Android
 * components as a Parcelable. The like count and the liked flag are the only fields with setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 评论
 */
public class CommentModel implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String createTime;
    /**
     * Boxed, so it may be null when the JSON omits it; callers doing arithmetic on it must check
     * first.
     */
    @Expose
    private Integer likeCount;
    @Expose
    private boolean liked;
    @Expose
    private boolean canDeleted;
    @Expose
    private boolean deleted;
    @Expose
    private boolean self;
    /**
     * Has the same type as this class, so a reply can itself carry a reply; both Gson and
     * parcelling recurse through the chain.
     */
    @Expose
    private CommentModel replyComment;

    public CommentModel() {
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getCanDeleted() {
        return canDeleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public boolean isSelf() {
        return self;
    }

    public CommentModel getReplyComment() {
        return replyComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
        // writeValue keeps a null likeCount null after the round trip.
        dest.writeValue(this.likeCount);
        // Each flag is stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name before the object, or a null marker, so a missing
        // reply is allowed and the chain ends at the first null.
        dest.writeParcelable(this.replyComment, flags);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; a new field must go at the same
     * position in both methods.
     */
    protected CommentModel(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
        this.likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.liked = in.readByte() != 0;
        this.canDeleted = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.self = in.readByte() != 0;
        // The class loader lets readParcelable find CommentModel to rebuild the nested reply,
        // which runs this constructor again.
        this.replyComment = in.readParcelable(CommentModel.class.getClassLoader());
    }

    /**
     * Android reads this static field by name to create instances from a Parcel.
     */
    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
