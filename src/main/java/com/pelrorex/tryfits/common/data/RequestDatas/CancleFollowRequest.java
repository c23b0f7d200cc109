/*
 * Removes a follow with a DELETE on the path FollowRequest posts to; the user id comes from the
 * constructor.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 取消关注：DELETE /user/follow
 */
public class CancleFollowRequest extends ApiRequest<Void> {

    private String userId;

    public CancleFollowRequest(String userId) {
        super(HttpRequest.HttpMethod.DELETE, "/user/follow");
        this.userId = userId;
    }
}
