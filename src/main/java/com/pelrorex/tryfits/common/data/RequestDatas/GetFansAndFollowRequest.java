/*
 * Holds a user id, a type and an optional sinceId for a POST to the fans path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 粉丝与关注列表：POST /user/fans
 */
public class GetFansAndFollowRequest extends ApiRequest<List<FansAndFollowBean>> {

    private String userId;
    /**
     * An Integer, so type may be passed as null.
     */
    private Integer type;
    private String sinceId;

    public GetFansAndFollowRequest(String userId, Integer type) {
        super(HttpRequest.HttpMethod.POST, "/user/fans");
        this.userId = userId;
        this.type = type;
    }

    /**
     * sinceId stays null until it is set.
     */
    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }
}
