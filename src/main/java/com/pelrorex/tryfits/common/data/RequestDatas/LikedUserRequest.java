/*
 * Describes a POST to /moment/likers listing the users who liked one moment, with an optional
 * since id as the cursor for further pages.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 点赞用户列表：POST /moment/likers
 */
public class LikedUserRequest extends ApiRequest<List<SimpleUserInfo>> {

    private String momentId;
    /**
     * Null unless setSinceId is called, whereas the constructor requires momentId.
     */
    private String sinceId;

    public LikedUserRequest(String momentId) {
        super(HttpRequest.HttpMethod.POST, "/moment/likers");
        this.momentId = momentId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }
}
