/*
 * Details of one run record as read from JSON: name, distance, duration, calorie, finish time, a
 * list of RunSplitModel splits and a protect flag. Primitive fields default to 0 or false when
 * missing, while the boxed duration and calorie stay null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 跑步记录详情
 */
public class RunDetailModel {

    @Expose
    private String name;
    @Expose
    private float distance;
    @Expose
    private Integer duration;
    @Expose
    private Integer calorie;
    @Expose
    private long finishTime;
    @Expose
    private ArrayList<RunSplitModel> splits;
    @Expose
    private boolean protect;

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public ArrayList<RunSplitModel> getSplits() {
        return splits;
    }

    public boolean isProtect() {
        return protect;
    }
}
