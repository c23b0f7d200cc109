/*
 * Holds one achievement as parsed from a reply; values are read through getters only, and there
 * are no setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 单个成就
 */
public class AchievementInfo {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String imgUrl;
    /**
     * Primitive boolean, so a reply without this key leaves isGet false.
     */
    @Expose
    private boolean get;
    @Expose
    private String avatar;
    @Expose
    private String userName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isGet() {
        return get;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }
}
