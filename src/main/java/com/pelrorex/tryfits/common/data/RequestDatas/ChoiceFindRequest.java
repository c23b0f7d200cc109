/*
 * Holds two since ids and a type for the featured discover feed POST.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 发现-精选（每页 momentCount 条）：POST /find/choice
 */
public class ChoiceFindRequest extends ApiRequest<BestTimeLineModel> {

    /**
     * Type_Init and Type_Moment are the constants for the type argument.
     */
    public static final int Type_Init = 0;
    public static final int Type_Moment = 1;
    public static final int momentCount = 10;

    private String momentSinceId;
    private String bannerSinceId;
    private int type;
    /**
     * count has no setter, so every request carries momentCount, which is 10.
     */
    private int count = momentCount;

    public ChoiceFindRequest(String momentSinceId, String bannerSinceId, int type) {
        super(HttpRequest.HttpMethod.POST, "/find/choice");
        this.momentSinceId = momentSinceId;
        this.bannerSinceId = bannerSinceId;
        this.type = type;
    }
}
