/*
 * Summarises one course by id, name, cover, duration, intensity, calorie and equipment, as Gson
 * parses it; there are no setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 课程简介
 */
public class CourseIntroduction {

    @Expose
    private String id;
    @Expose
    private String courseName;
    @Expose
    private String coverUrl;
    /**
     * Duration and calorie are boxed, so each stays null when its JSON key is missing.
     */
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private Integer calorie;
    @Expose
    private String equipment;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public String getEquipment() {
        return equipment;
    }
}
