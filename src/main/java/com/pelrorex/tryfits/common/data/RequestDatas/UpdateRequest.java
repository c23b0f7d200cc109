/*
 * Describes a parameterless GET to /app/update answered with UpdateInfoResponse; the class itself
 * holds no version field.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 检查更新（版本号在 X-Version 头中）：GET /app/update
 */
public class UpdateRequest extends ApiRequest<UpdateInfoResponse> {

    public UpdateRequest() {
        super(HttpRequest.HttpMethod.GET, "/app/update");
    }
}
