/*
 * Describes one training or running record in the data center list, with an id, a numeric type,
 * titles, a cover, a date and a time.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 训练或跑步记录
 */
public class DataRecordInfoBean {

    @Expose
    private String id;
    @Expose
    private Integer type;
    @Expose
    private String name;
    @Expose
    private String subTitle;
    @Expose
    private String coverUrl;
    /**
     * Primitive long, so a missing JSON date parses as 0 rather than null.
     */
    @Expose
    private long date;
    @Expose
    private Integer time;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDate() {
        return date;
    }

    public Integer getTime() {
        return time;
    }
}
