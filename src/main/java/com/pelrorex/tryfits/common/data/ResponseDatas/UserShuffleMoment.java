/*
 * Holds one moment parsed by Gson. Only likeCount and liked have setters, so a like can be shown
 * on the object locally; every other field is read-only.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 训练中随机展示的动态
 */
public class UserShuffleMoment {

    @Expose
    private String _id;
    @Expose
    private String userName;
    @Expose
    private String content;
    @Expose
    private String province;
    @Expose
    private String city;
    /**
     * likeCount is boxed and may be null when absent, whereas liked is a primitive that defaults
     * to false.
     */
    @Expose
    private Integer likeCount;
    @Expose
    private boolean liked;

    public String get_id() {
        return _id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
