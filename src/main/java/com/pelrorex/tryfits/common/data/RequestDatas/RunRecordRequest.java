/*
 * Describes a POST to /run/detail for one run id given at construction, answered with that run's
 * RunDetailModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 跑步详情：POST /run/detail
 */
public class RunRecordRequest extends ApiRequest<RunDetailModel> {

    private String runId;

    public RunRecordRequest(String runId) {
        super(HttpRequest.HttpMethod.POST, "/run/detail");
        this.runId = runId;
    }
}
