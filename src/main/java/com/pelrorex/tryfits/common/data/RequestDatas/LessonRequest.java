/*
 * Describes a POST to /lesson/detail for one lesson id, answered with a Lesson; the id is set
 * after construction through setLessonId.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 课程：POST /lesson/detail
 */
public class LessonRequest extends ApiRequest<Lesson> {

    /**
     * Stays null when setLessonId is never called.
     */
    private String lessonId;

    public LessonRequest() {
        super(HttpRequest.HttpMethod.POST, "/lesson/detail");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
