/*
 * Describes a POST to /lesson/resources for one lesson, with the reply declared as a list of
 * FileResourceResponse entries.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 课程资源文件：POST /lesson/resources
 */
public class LessonResourceRequest extends ApiRequest<List<FileResourceResponse>> {

    /**
     * The only parameter; it is null unless setLessonId runs before the request is sent.
     */
    private String lessonId;

    public LessonResourceRequest() {
        super(HttpRequest.HttpMethod.POST, "/lesson/resources");
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
