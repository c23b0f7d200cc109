/*
 * Describes one fan or followed user with ids, name, avatar, signature and location, as parsed by
 * Gson.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 粉丝或关注的用户
 */
public class FansAndFollowBean {

    @Expose
    private String id;
    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private String avatar;
    @Expose
    private String sign;
    @Expose
    private String province;
    @Expose
    private String city;
    /**
     * Boxed, and the only field with a setter, so the follow state can be updated in place after
     * parsing; it is null when the JSON omits it.
     */
    @Expose
    private Integer followStatus;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }
}
