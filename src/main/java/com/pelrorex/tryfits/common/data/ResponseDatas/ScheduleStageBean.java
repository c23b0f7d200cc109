/*
 * One schedule stage holding its list of PlanInfoBean days, null when the JSON omits plans.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 课表阶段
 */
public class ScheduleStageBean {

    @Expose
    private List<PlanInfoBean> plans;

    public List<PlanInfoBean> getPlans() {
        return plans;
    }
}
