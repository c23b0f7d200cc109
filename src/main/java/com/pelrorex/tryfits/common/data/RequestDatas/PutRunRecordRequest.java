/*
 * Describes a PUT to /run/records uploading a batch of RunCreateModel runs, answered with one list
 * of RunRecordResponse entries.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 上传跑步记录：PUT /run/records
 */
public class PutRunRecordRequest extends ApiRequest<List<RunRecordResponse>> {

    private List<RunCreateModel> runs;

    public PutRunRecordRequest(List<RunCreateModel> runs) {
        super(HttpRequest.HttpMethod.PUT, "/run/records");
        // The caller's list is kept by reference, so changes made to it before sending change the
        // payload.
        this.runs = runs;
    }
}
