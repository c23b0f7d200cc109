/*
 * Carries share text and a video id, both fixed at construction, in a POST to the share path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 分享动作尝试：POST /action/share
 */
public class ActionShareTryRequest extends ApiRequest<Void> {

    private String content;
    private String videoId;

    public ActionShareTryRequest(String content, String videoId) {
        super(HttpRequest.HttpMethod.POST, "/action/share");
        this.content = content;
        this.videoId = videoId;
    }
}
