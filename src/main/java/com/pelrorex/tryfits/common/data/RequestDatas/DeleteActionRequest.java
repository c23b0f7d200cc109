/*
 * Deletes one moment by the id given to the constructor, using DELETE on the moment path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 删除动态：DELETE /moment
 */
public class DeleteActionRequest extends ApiRequest<Void> {

    private String momentId;

    public DeleteActionRequest(String momentId) {
        super(HttpRequest.HttpMethod.DELETE, "/moment");
        this.momentId = momentId;
    }
}
