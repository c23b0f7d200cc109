/*
 * A user entry as read from JSON: an id and a separate userId, user name, avatar, province and
 * city, all read-only strings. It is a different type from UserSimpleInfo, which MomentModel uses
 * for its likers.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 点赞用户
 */
public class SimpleUserInfo {

    @Expose
    private String id;
    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private String avatar;
    @Expose
    private String province;
    @Expose
    private String city;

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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
