/*
 * Holds the achievement screen data as Gson fills it from JSON. It carries the user's avatar and
 * name, the current achievement, progress toward the next one, and the grouped achievement lists.
 * Every field has only a getter.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 成就页数据
 */
public class AchievementResponse {

    @Expose
    private String avatar;
    @Expose
    private String userName;
    @Expose
    private AchievementInfo currentInfo;
    /**
     * Boxed, so a missing JSON value stays null rather than 0; callers that unbox it must check
     * for null first.
     */
    @Expose
    private Float currentProgress;
    @Expose
    private String progressStr;
    @Expose
    private String nextName;
    @Expose
    private List<Achievements> achievementsList;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public AchievementInfo getCurrentInfo() {
        return currentInfo;
    }

    public Float getCurrentProgress() {
        return currentProgress;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getNextName() {
        return nextName;
    }

    public List<Achievements> getAchievementsList() {
        return achievementsList;
    }
}
