/*
 * The reply to a run record upload as read from JSON: the record's id plus title, subtitle and
 * title image, all read-only strings.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 上传跑步记录的返回
 */
public class RunRecordResponse {

    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String subTitle;
    @Expose
    private String titleImg;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitleImg() {
        return titleImg;
    }
}
