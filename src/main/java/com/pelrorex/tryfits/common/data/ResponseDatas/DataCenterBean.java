/*
 * Holds the data center totals (time, calorie, distance and a date) plus the list of training or
 * running records, all read from JSON.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 数据中心
 */
public class DataCenterBean {

    @Expose
    private Integer time;
    @Expose
    private Integer calorie;
    @Expose
    private Integer distance;
    /**
     * Stored as an Integer, while DataRecordInfoBean keeps its date as a long, so the two are not
     * interchangeable.
     */
    @Expose
    private Integer date;
    @Expose
    private List<DataRecordInfoBean> records;

    public Integer getTime() {
        return time;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getDate() {
        return date;
    }

    public List<DataRecordInfoBean> getRecords() {
        return records;
    }
}
