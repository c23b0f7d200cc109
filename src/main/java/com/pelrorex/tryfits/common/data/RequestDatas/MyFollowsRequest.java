/*
 * Describes a POST to /moment/follows that fetches followed users' moments one page at a time,
 * with momentSinceId as the cursor.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 关注的人的动态（每页 momentCount 条）：POST /moment/follows
 */
public class MyFollowsRequest extends ApiRequest<List<MomentInfo>> {

    public static final int momentCount = 10;

    private String momentSinceId;
    /**
     * Starts at momentCount (10) and has no setter, so every instance asks for 10 moments.
     */
    private int count = momentCount;

    public MyFollowsRequest() {
        super(HttpRequest.HttpMethod.POST, "/moment/follows");
    }

    public void setMomentSinceId(String momentSinceId) {
        this.momentSinceId = momentSinceId;
    }
}
