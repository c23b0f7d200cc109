/*
 * Describes a POST to /moment/like with the moment id fixed at construction;
 * MomentCancelLikeRequest undoes it with DELETE on the same path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 点赞动态：POST /moment/like
 */
public class MomentLikeRequest extends ApiRequest<Void> {

    private String momentId;

    public MomentLikeRequest(String momentId) {
        super(HttpRequest.HttpMethod.POST, "/moment/like");
        this.momentId = momentId;
    }
}
