/*
 * Describes one training session for upload, serialized by Gson through its @Expose fields. Every
 * value comes in through the constructor. Only content has a setter, so the per-action feedback
 * list can be attached or replaced after construction. Gson leaves out null fields by default, so
 * passing null for a boxed value drops it from the output.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 上传的一次计划训练
 */
public class PlanTraining {

    @Expose
    private String planId;
    @Expose
    private String lessonId;
    @Expose
    private String planUpId;
    @Expose
    private Integer version;
    @Expose
    private String data;
    @Expose
    private Long startTime;
    @Expose
    private Long finishTime;
    @Expose
    private Integer feedback;
    @Expose
    private ArrayList<FeedbackData> content;

    public PlanTraining(String planId, String lessonId, String planUpId, Integer version, String data, Long startTime, Long finishTime, Integer feedback, ArrayList<FeedbackData> content) {
        this.planId = planId;
        this.lessonId = lessonId;
        this.planUpId = planUpId;
        this.version = version;
        this.data = data;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.feedback = feedback;
        this.content = content;
    }

    public void setContent(ArrayList<FeedbackData> content) {
        this.content = content;
    }
}
