/*
 * Describes a POST to /plan/resources for one plan inside a lesson, with the reply declared as a
 * list of FileResourceResponse entries, the same type LessonResourceRequest uses for a whole
 * lesson.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 方案资源文件：POST /plan/resources
 */
public class PlanResourceRequest extends ApiRequest<List<FileResourceResponse>> {

    /**
     * Null unless setLessonId runs; planId works the same way.
     */
    private String lessonId;
    private String planId;

    public PlanResourceRequest() {
        super(HttpRequest.HttpMethod.POST, "/plan/resources");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
