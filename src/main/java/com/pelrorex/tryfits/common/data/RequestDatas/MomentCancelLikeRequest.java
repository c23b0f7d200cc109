/*
 * Describes a DELETE to /moment/like for one moment id; MomentLikeRequest sends the same field to
 * the same path with POST.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 取消点赞动态：DELETE /moment/like
 */
public class MomentCancelLikeRequest extends ApiRequest<Void> {

    private String momentId;

    public MomentCancelLikeRequest(String momentId) {
        super(HttpRequest.HttpMethod.DELETE, "/moment/like");
        this.momentId = momentId;
    }
}
