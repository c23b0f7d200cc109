/*
 * Describes a DELETE to /user/sns that removes the binding for one channel, the same channel int
 * that SNSBindRequest posts.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 解绑第三方账号：DELETE /user/sns
 */
public class SNSCancelRequest extends ApiRequest<Void> {

    private int channel;

    public SNSCancelRequest(int channel) {
        super(HttpRequest.HttpMethod.DELETE, "/user/sns");
        this.channel = channel;
    }
}
