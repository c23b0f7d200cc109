/*
 * Carries one achievement id, set only through the constructor, in a POST to the finish path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 完成成就：POST /achievement/finish
 */
public class AchievementFinishRequest extends ApiRequest<Void> {

    private String id;

    public AchievementFinishRequest(String id) {
        super(HttpRequest.HttpMethod.POST, "/achievement/finish");
        this.id = id;
    }
}
