/*
 * Plain holder for what HttpClient needs to send one call: URL, optional headers, raw body bytes
 * and method. Values are stored as given; HttpClient treats null headers as none and ignores the
 * body for GET.
 */
package com.pelrorex.tryfits.common.net;

import java.util.Map;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private final String url;
    private final Map<String, String> headers;
    private final byte[] body;
    private final HttpMethod method;

    public HttpRequest(String url, Map<String, String> headers, byte[] body, HttpMethod method) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public HttpMethod getMethod() {
        return method;
    }
}
