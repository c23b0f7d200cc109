/*
 * Describes a POST to /plan/training that uploads a batch of PlanTraining records and receives a
 * list of FeedbackPlanResult entries.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传训练记录与反馈：POST /plan/training
 */
public class PlanTrainingRequest extends ApiRequest<List<FeedbackPlanResult>> {

    /**
     * Declared as ArrayList rather than List, so setTrainingList accepts only that class; the
     * reference is kept, not copied, and is null until set.
     */
    private ArrayList<PlanTraining> trainingList;

    public PlanTrainingRequest() {
        super(HttpRequest.HttpMethod.POST, "/plan/training");
    }

    public void setTrainingList(ArrayList<PlanTraining> trainingList) {
        this.trainingList = trainingList;
    }
}
