/*
 * Data for the shared run page as read from JSON: distance, duration and calorie totals, max and
 * min distance, a list of FavouriteLesson, a runUsers list of UserRunModel and a separate selfRun.
 * Every number is a boxed Integer, so any value missing from the JSON stays null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 同跑页数据
 */
public class RunModel {

    @Expose
    private Integer distance;
    @Expose
    private Integer duration;
    @Expose
    private Integer calorie;
    @Expose
    private Integer maxDistance;
    @Expose
    private Integer minDistance;
    @Expose
    private List<FavouriteLesson> lessons;
    @Expose
    private List<UserRunModel> runUsers;
    @Expose
    private UserRunModel selfRun;

    public Integer getDistance() {
        return distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public Integer getMaxDistance() {
        return maxDistance;
    }

    public Integer getMinDistance() {
        return minDistance;
    }

    public List<FavouriteLesson> getLessons() {
        return lessons;
    }

    public List<UserRunModel> getRunUsers() {
        return runUsers;
    }

    public UserRunModel getSelfRun() {
        return selfRun;
    }
}
