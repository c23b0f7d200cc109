/*
 * A plan's resource package as read from JSON: the plan id, the URL of the package and its
 * sourceMd5 string, all read-only.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 计划资源包
 */
public class PlanSource {

    @Expose
    private String planId;
    @Expose
    private String sourceUrl;
    @Expose
    private String sourceMd5;

    public String getPlanId() {
        return planId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }
}
