/*
 * Holds tag, sinceId and count for a course-list POST; all three are filled by setters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 课程列表：POST /course/list
 */
public class CourseListRequest extends ApiRequest<List<CourseIntroduction>> {

    private String tag;
    private String sinceId;
    /**
     * count stays 0 unless setCount is called, and tag and sinceId stay null; no default page size
     * is set here.
     */
    private int count;

    public CourseListRequest() {
        super(HttpRequest.HttpMethod.POST, "/course/list");
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
