/*
 * A schedule as read from JSON: a list of stages, each holding PlanInfoBean days, plus a custom
 * lesson that has a setter but no getter.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 课表
 */
public class ScheduleBean {

    @Expose
    private List<ScheduleStageBean> stages;
    @Expose
    private UserCustomLesson custom;

    public List<ScheduleStageBean> getStages() {
        return stages;
    }

    public void setCustom(UserCustomLesson custom) {
        this.custom = custom;
    }
}
