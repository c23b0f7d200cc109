/*
 * Holds the plan id and since value for fetching a lesson's barrage list; both are set after
 * construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 课程弹幕：POST /lesson/barrage
 */
public class BarragesRequest extends ApiRequest<List<BarrageModel>> {

    private String planId;
    /**
     * since stays null unless setSince is called.
     */
    private String since;

    public BarragesRequest() {
        super(HttpRequest.HttpMethod.POST, "/lesson/barrage");
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSince(String since) {
        this.since = since;
    }
}
