/*
 * Describes a lesson with its type, favourite flag, plans, one source file given by URL, MD5 and
 * size, and per-plan sources, as Gson parses it; there are no setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 课程；type 0 为按日期的定制课程
 */
public class Lesson {

    @Expose
    private String id;
    @Expose
    private Integer type;
    /**
     * Primitive boolean, so a missing JSON value reads as false.
     */
    @Expose
    private boolean favourite;
    @Expose
    private List<Plan> plans;
    @Expose
    private String sourceUrl;
    @Expose
    private String sourceMd5;
    /**
     * Together with sourceUrl and sourceMd5, describes one downloadable file, mirroring
     * FileResourceResponse's url, md5 and size.
     */
    @Expose
    private Integer sourceSize;
    @Expose
    private List<PlanSource> planSources;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public Integer getSourceSize() {
        return sourceSize;
    }

    public List<PlanSource> getPlanSources() {
        return planSources;
    }
}
