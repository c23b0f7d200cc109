/*
 * Posts the user id given at construction to the follow path; CancleFollowRequest sends DELETE to
 * the same path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 关注：POST /user/follow
 */
public class FollowRequest extends ApiRequest<Void> {

    private String userId;

    public FollowRequest(String userId) {
        super(HttpRequest.HttpMethod.POST, "/user/follow");
        this.userId = userId;
    }
}
