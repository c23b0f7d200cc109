/*
 * Result of one HttpClient call: the status code, headers with one value per name and the fully
 * read body. Non-2xx codes are stored here rather than thrown.
 */
package com.pelrorex.tryfits.common.net;

import java.util.Map;

public class HttpResponse {

    private final int code;
    private final Map<String, String> headers;
    private final byte[] body;

    public HttpResponse(int code, Map<String, String> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
