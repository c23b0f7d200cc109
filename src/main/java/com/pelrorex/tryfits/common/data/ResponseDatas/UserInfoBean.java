/*
 * Holds the user profile that Gson parses from a response. When the Gson instance excludes fields
 * without @Expose, only the marked fields here are read. Most fields are read-only through
 * getters. The province and city names and their numeric values also have setters, so the region
 * can be replaced locally after parsing while the rest stays as received.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 用户信息；gender 0 男 1 女，phone 为空表示未绑定
 */
public class UserInfoBean {

    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String cover;
    @Expose
    private String sign;
    @Expose
    private Integer gender;
    @Expose
    private String province;
    @Expose
    private String city;
    /**
     * The numeric values are boxed, so null means the response had none. Names and values have
     * separate setters, so a caller changing the region must set both to keep them in step.
     */
    @Expose
    private Integer provinceValue;
    @Expose
    private Integer cityValue;
    @Expose
    private String phone;
    /**
     * Null, not empty, when the response omits it, so callers of getSnsTypes must check for null.
     */
    @Expose
    private ArrayList<Integer> snsTypes;
    @Expose
    private Integer articleCount;
    @Expose
    private Integer weight;
    @Expose
    private String infoUri;
    @Expose
    private String scheduleUri;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getSign() {
        return sign;
    }

    public Integer getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getProvinceValue() {
        return provinceValue;
    }

    public void setProvinceValue(Integer provinceValue) {
        this.provinceValue = provinceValue;
    }

    public Integer getCityValue() {
        return cityValue;
    }

    public void setCityValue(Integer cityValue) {
        this.cityValue = cityValue;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<Integer> getSnsTypes() {
        return snsTypes;
    }

    public Integer getArticleCount() {
        return articleCount;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getInfoUri() {
        return infoUri;
    }

    public String getScheduleUri() {
        return scheduleUri;
    }
}
