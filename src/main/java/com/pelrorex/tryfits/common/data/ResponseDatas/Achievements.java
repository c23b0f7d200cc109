/*
 * Holds one named group of achievements, nested inside AchievementResponse's list; both fields are
 * set only by Gson parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 一组成就
 */
public class Achievements {

    @Expose
    private String name;
    @Expose
    private List<AchievementInfo> achievementInfos;

    public String getName() {
        return name;
    }

    public List<AchievementInfo> getAchievementInfos() {
        return achievementInfos;
    }
}
