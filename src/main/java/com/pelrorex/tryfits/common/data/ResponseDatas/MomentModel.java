/*
 * Full details of one moment as mapped from JSON, including its likers, comments, follow status,
 * repost and run totals, and also a Parcelable so the whole model can be passed between Android
 * components. writeToParcel and the Parcel constructor walk the fields in one fixed order; every
 * read must match the write at the same position, or each later field is read from the wrong
 * bytes. The nested lists and the repost go through the CREATORs of UserSimpleInfo, CommentModel
 * and RepostMomentModel, so those types must stay Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 动态详情
 */
public class MomentModel implements Parcelable {

    @Expose
    private String id;
    @Expose
    private Integer type;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String img;
    @Expose
    private String imgSize;
    @Expose
    private String title;
    @Expose
    private String subTitle;
    @Expose
    private String thumbUrl;
    @Expose
    private String titleImg;
    @Expose
    private String titleUrl;
    @Expose
    private String createTime;
    @Expose
    private Integer likeCount;
    @Expose
    private boolean liked;
    @Expose
    private List<UserSimpleInfo> likers;
    @Expose
    private Integer commentCount;
    @Expose
    private List<CommentModel> comments;
    @Expose
    private Integer followStatus;
    /**
     * Boxed Boolean, unlike the primitive self in MomentInfo, so it can be null when the JSON
     * omits it, and writeValue keeps that null through a Parcel.
     */
    @Expose
    private Boolean self;
    @Expose
    private boolean canDeleted;
    @Expose
    private RepostMomentModel repostMoment;
    @Expose
    private String shareUrl;
    @Expose
    private String feedback;
    @Expose
    private Integer totalCalorie;
    /**
     * Primitive long, parcelled with writeLong; a value missing from the JSON reads as 0.
     */
    @Expose
    private long totalDuration;
    @Expose
    private Integer totalTimes;

    /**
     * Leaves every field at its default: null for objects and boxed numbers, false and 0 for
     * primitives.
     */
    public MomentModel() {
    }

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getImgSize() {
        return imgSize;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTitleUrl() {
        return titleUrl;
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

    public List<UserSimpleInfo> getLikers() {
        return likers;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    public Boolean getSelf() {
        return self;
    }

    public boolean getCanDeleted() {
        return canDeleted;
    }

    public RepostMomentModel getRepostMoment() {
        return repostMoment;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getFeedback() {
        return feedback;
    }

    public Integer getTotalCalorie() {
        return totalCalorie;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public Integer getTotalTimes() {
        return totalTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeValue writes a type tag before the value, so a null Integer survives the round trip
        // and readValue returns null for it.
        dest.writeValue(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.imgSize);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.titleImg);
        dest.writeString(this.titleUrl);
        dest.writeString(this.createTime);
        dest.writeValue(this.likeCount);
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
        // as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // writeTypedList writes the size and then each element's own writeToParcel output; a null
        // list is written as a null marker and createTypedArrayList gives null back.
        dest.writeTypedList(this.likers);
        dest.writeValue(this.commentCount);
        dest.writeTypedList(this.comments);
        dest.writeValue(this.followStatus);
        dest.writeValue(this.self);
        dest.writeByte(this.canDeleted ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the object, so readParcelable can find
        // RepostMomentModel's CREATOR, and a null repost comes back as null.
        dest.writeParcelable(this.repostMoment, flags);
        dest.writeString(this.shareUrl);
        dest.writeString(this.feedback);
        dest.writeValue(this.totalCalorie);
        dest.writeLong(this.totalDuration);
        dest.writeValue(this.totalTimes);
    }

    /**
     * Mirrors writeToParcel field by field; a new field has to be added at the same position in
     * both methods or every field after it is misread.
     */
    protected MomentModel(Parcel in) {
        this.id = in.readString();
        // The cast is needed because readValue returns Object; a value written as null comes back
        // null and the cast still passes.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.imgSize = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.thumbUrl = in.readString();
        this.titleImg = in.readString();
        this.titleUrl = in.readString();
        this.createTime = in.readString();
        this.likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.liked = in.readByte() != 0;
        // Rebuilt through UserSimpleInfo.CREATOR, so the element type here must be the one
        // writeTypedList wrote at this position.
        this.likers = in.createTypedArrayList(UserSimpleInfo.CREATOR);
        this.commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.comments = in.createTypedArrayList(CommentModel.CREATOR);
        this.followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.self = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canDeleted = in.readByte() != 0;
        // RepostMomentModel's class loader resolves the class name that writeParcelable stored.
        this.repostMoment = in.readParcelable(RepostMomentModel.class.getClassLoader());
        this.shareUrl = in.readString();
        this.feedback = in.readString();
        this.totalCalorie = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalDuration = in.readLong();
        this.totalTimes = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild MomentModel instances and arrays from a Parcel.
     */
    public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
        @Override
        public MomentModel createFromParcel(Parcel source) {
            return new MomentModel(source);
        }

        @Override
        public MomentModel[] newArray(int size) {
            return new MomentModel[size];
        }
    };
}
