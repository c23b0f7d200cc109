/*
 * Describes a POST to /plan/exercises for a plan within a lesson, answered with a list of
 * TimerSegment entries; both ids are set after construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 方案动作：POST /plan/exercises
 */
public class PlanExerciseRequest extends ApiRequest<List<TimerSegment>> {

    private String lessonId;
    private String planId;

    public PlanExerciseRequest() {
        super(HttpRequest.HttpMethod.POST, "/plan/exercises");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Only the plan id can be read back; this returns null until setPlanId has been called.
     */
    public String getPlanId() {
        return planId;
    }
}
