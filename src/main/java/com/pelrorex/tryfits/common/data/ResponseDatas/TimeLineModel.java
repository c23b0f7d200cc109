/*
 * A personal timeline as read from JSON: the user's MomentUserInfo plus lists of MomentInfo
 * moments, AlbumModel albums and AchievementInfo achievements. Each list is null, not empty, when
 * it is missing from the JSON.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 个人主页时间线
 */
public class TimeLineModel {

    @Expose
    private MomentUserInfo userInfo;
    @Expose
    private List<MomentInfo> moments;
    @Expose
    private List<AlbumModel> albums;
    @Expose
    private List<AchievementInfo> achievements;

    public MomentUserInfo getUserInfo() {
        return userInfo;
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public List<AchievementInfo> getAchievements() {
        return achievements;
    }
}
