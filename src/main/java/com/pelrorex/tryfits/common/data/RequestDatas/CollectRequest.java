/*
 * Posts the lesson id set through setLessonId to the collect path; CancelCollectRequest uses
 * DELETE on the same path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 收藏课程：POST /lesson/collect
 */
public class CollectRequest extends ApiRequest<Void> {

    private String lessonId;

    public CollectRequest() {
        super(HttpRequest.HttpMethod.POST, "/lesson/collect");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
