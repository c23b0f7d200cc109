/*
 * Holds one boxed day number from a schedule's JSON, null when the field is absent.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 课表中的一天
 */
public class PlanInfoBean {

    @Expose
    private Integer day;

    public Integer getDay() {
        return day;
    }
}
