/*
 * Describes a POST to /moment/shuffle whose response is typed as UserShuffleMoment; a plan id can
 * be set on it before it is sent.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 随机动态：POST /moment/shuffle
 */
public class ShuffleDynamicRequest extends ApiRequest<UserShuffleMoment> {

    private String planId;

    public ShuffleDynamicRequest() {
        super(HttpRequest.HttpMethod.POST, "/moment/shuffle");
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
