/*
 * Describes a PUT to /user that changes parts of the user's account or profile; the caller fills
 * only the fields it wants through setters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 修改用户信息（action 1 绑定手机，2 重置密码）：PUT /user
 */
public class UserUpdateRequest extends ApiRequest<Void> {

    /**
     * Boxed Integer, so it stays null when setAction is not called; setAction takes int, so once
     * set it cannot be cleared.
     */
    private Integer action;
    private String phone;
    private String code;
    private String pwd;
    private String name;
    private String sign;
    private String avatar;
    private String cover;
    /**
     * Boxed like action, so province and city are null until set, which keeps an unset value
     * distinct from 0.
     */
    private Integer province;
    private Integer city;

    public UserUpdateRequest() {
        super(HttpRequest.HttpMethod.PUT, "/user");
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
