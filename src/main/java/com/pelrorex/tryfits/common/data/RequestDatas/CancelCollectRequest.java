/*
 * Sends a DELETE to the collect path, the same path CollectRequest posts to, for a lesson id set
 * later.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 取消收藏课程：DELETE /lesson/collect
 */
public class CancelCollectRequest extends ApiRequest<Void> {

    /**
     * lessonId stays null until setLessonId is called.
     */
    private String lessonId;

    public CancelCollectRequest() {
        super(HttpRequest.HttpMethod.DELETE, "/lesson/collect");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
