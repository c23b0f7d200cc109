/*
 * Describes a PUT to /lesson/schedule whose payload is the schedules list; the declared reply type
 * is Void, so no reply body is modeled.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 修改课表：PUT /lesson/schedule
 */
public class LessonModifyRequest extends ApiRequest<Void> {

    /**
     * Null until setSchedules is called; the caller's list is kept by reference, not copied, so
     * later edits to it show up here.
     */
    private List<LessonModifyInfo> schedules;

    public LessonModifyRequest() {
        super(HttpRequest.HttpMethod.PUT, "/lesson/schedule");
    }

    public void setSchedules(List<LessonModifyInfo> schedules) {
        this.schedules = schedules;
    }
}
