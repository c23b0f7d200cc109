/*
 * Holds one runner's data: four server fields (user id, avatar, distance, moment) plus layout
 * values with plain setters, such as margins, track, bubble pointer and measured view size. Only
 * the four server fields carry @Expose, so a Gson instance that requires that annotation neither
 * reads nor writes the layout values. compareTo orders runners by distance with nulls last, so
 * sorting puts the smallest distance first.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * 同跑用户信息
 */
public class UserRunModel implements Comparable<UserRunModel> {
    /**
     * userId
     */
    @Expose
    private String userId;
    /**
     * The userId comment above does not cover this field; avatar is a plain string from the
     * server.
     */
    @Expose
    private String avatar;
    /**
     * 距离
     */
    @Expose
    private Integer distance;

    /**
     * 提示信息
     */
    @Expose
    private UserShuffleMoment moment;

    /**
     * 是否自己
     */
    private boolean isSelf;

    /**
     * 底部边距
     */
    private int marginBottom;

    /**
     * 左边距
     */
    private int marginLeft;

    /**
     * 跑道
     */
    private int runTrack;

    /**
     * 气泡指针
     */
    private int momentPointMargin;
    /**
     * 气泡是否方向左
     */
    private boolean momentPointLeft;
    /**
     * 测量宽度
     */
    private int userViewWidth;
    /**
     * 测量高度
     */
    private int userViewHeight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Nullable; compareTo handles null here without unboxing.
     */
    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public UserShuffleMoment getMoment() {
        return moment;
    }

    public void setMoment(UserShuffleMoment moment) {
        this.moment = moment;
    }

    public boolean isSelf() {
        return isSelf;
    }

    /**
     * The setter is named setSelf while the field is isSelf, matching the isSelf getter.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getRunTrack() {
        return runTrack;
    }

    public void setRunTrack(int runTrack) {
        this.runTrack = runTrack;
    }

    public int getMomentPointMargin() {
        return momentPointMargin;
    }

    public void setMomentPointMargin(int momentPointMargin) {
        this.momentPointMargin = momentPointMargin;
    }

    public boolean isMomentPointLeft() {
        return momentPointLeft;
    }

    public void setMomentPointLeft(boolean momentPointLeft) {
        this.momentPointLeft = momentPointLeft;
    }

    public int getUserViewWidth() {
        return userViewWidth;
    }

    public void setUserViewWidth(int userViewWidth) {
        this.userViewWidth = userViewWidth;
    }

    public int getUserViewHeight() {
        return userViewHeight;
    }

    public void setUserViewHeight(int userViewHeight) {
        this.userViewHeight = userViewHeight;
    }

    /**
     * Orders by distance from smallest to largest, e.g. 300 before 1200. A null distance is not
     * unboxed: it sorts after every known distance, and two nulls count as equal.
     */
    @Override
    public int compareTo(@NonNull UserRunModel userRunModel) {
        // Both values stay boxed so that a missing distance can be checked before any unboxing.
        Integer dis1 = this.getDistance();
        Integer dis2 = userRunModel.getDistance();
        if (dis1 == null || dis2 == null) {
            // At least one side is null here, so reference equality is true only when both are
            // null; no numeric comparison is needed.
            return dis1 == dis2 ? 0 : (dis1 == null ? 1 : -1);
        }
        // Integer.compareTo compares numeric values; == would compare object identity and can
        // report two equal distances above 127 as different. For example, 300 against 1200 gives a
        // negative result.
        return dis1.compareTo(dis2);
    }

    @Override
    public String toString() {
        // Leaves out isSelf, momentPointMargin, momentPointLeft, userViewWidth and userViewHeight,
        // so two runners can print the same yet differ in those fields.
        return "UserRunModel{" +
                "userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", distance=" + distance +
                ", moment=" + moment +
                ", marginBottom=" + marginBottom +
                ", marginLeft=" + marginLeft +
                ", runTrack=" + runTrack +
                '}';
    }
}
