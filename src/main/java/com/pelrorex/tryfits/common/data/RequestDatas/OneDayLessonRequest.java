/*
 * Describes a POST to /lesson/day for one lesson on one date, answered with a Lesson; both values
 * are set after construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 某天的课程：POST /lesson/day
 */
public class OneDayLessonRequest extends ApiRequest<Lesson> {

    private String lessonId;
    /**
     * Primitive int, so it is 0 when setDate is never called; the class neither checks nor
     * converts the value.
     */
    private int date;

    public OneDayLessonRequest() {
        super(HttpRequest.HttpMethod.POST, "/lesson/day");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
