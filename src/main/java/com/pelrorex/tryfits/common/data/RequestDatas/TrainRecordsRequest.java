/*
 * Describes a POST to /train/records for the user id given at construction, answered with a list
 * of TimerSegment entries, the same type PlanExerciseRequest returns.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 训练记录：POST /train/records
 */
public class TrainRecordsRequest extends ApiRequest<List<TimerSegment>> {

    private String userId;

    public TrainRecordsRequest(String userId) {
        super(HttpRequest.HttpMethod.POST, "/train/records");
        this.userId = userId;
    }
}
