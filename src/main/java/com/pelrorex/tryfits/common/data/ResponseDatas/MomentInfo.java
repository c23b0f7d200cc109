/*
 * One item in a moment list as mapped from JSON: id and type, the author's name and avatar, text
 * and image fields, counts and flags for likes, comments and reads, share and feedback links, and
 * an optional reposted moment. Only content, sImgUrl, likeCount, liked and commentCount have
 * setters, so they are the fields the client can change in place, for instance after a like or a
 * new comment.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 动态列表项；type 0 动态，1 心得，2 转发，3 跑步
 */
public class MomentInfo {

    @Expose
    private String id;
    /**
     * Boxed Integer, so a type absent from the JSON reads as null and unboxing it straight into an
     * int would throw.
     */
    @Expose
    private Integer type;
    @Expose
    private String userName;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String title;
    @Expose
    private String subTitle;
    @Expose
    private String thumbUrl;
    @Expose
    private String imgUrl;
    @Expose
    private String sImgUrl;
    @Expose
    private String imgSize;
    @Expose
    private String titleImg;
    @Expose
    private String titleUrl;
    @Expose
    private String createTime;
    @Expose
    private Integer likeCount;
    /**
     * Primitive, so a missing liked value becomes false, unlike the boxed counts which stay null.
     */
    @Expose
    private boolean liked;
    @Expose
    private Integer commentCount;
    @Expose
    private Integer readCount;
    @Expose
    private String shareUrl;
    @Expose
    private String feedbackUrl;
    @Expose
    private boolean self;
    /**
     * Set for reposts; the nested model carries the original moment's id, type, title, thumbnail,
     * author name and deleted flag.
     */
    @Expose
    private RepostMomentModel repostMoment;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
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

    public void setContent(String content) {
        this.content = content;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public String getsImgUrl() {
        return sImgUrl;
    }

    public void setsImgUrl(String sImgUrl) {
        this.sImgUrl = sImgUrl;
    }

    public String getImgSize() {
        return imgSize;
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

    /**
     * The class does not adjust likeCount when liked changes, so both setters must be called
     * together to keep the count and the flag in step.
     */
    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public RepostMomentModel getRepostMoment() {
        return repostMoment;
    }
}
