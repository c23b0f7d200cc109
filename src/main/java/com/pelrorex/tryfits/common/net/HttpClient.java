/*
 * Turns an HttpRequest into an OkHttp call and runs it synchronously on the calling thread. It
 * copies the status, headers and full body into an HttpResponse. IO failures become
 * NetworkException. HTTP error statuses don't throw and come back like any other response.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.net.exception.NetworkException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以 OkHttp 同步执行 HttpRequest，包体按 JSON 发送
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    // 所有 HttpClient 共用一个 OkHttpClient（连接池、线程）
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build();

    public HttpClient(Context context) {
    }

    public HttpResponse execute(HttpRequest request) throws NetworkException {
        RequestBody body = null;
        // GET goes without a body, while every other method gets a JSON body, empty when the
        // request has none, because OkHttp rejects a null body for POST and PUT.
        if (request.getMethod() != HttpRequest.HttpMethod.GET) {
            body = RequestBody.create(JSON, request.getBody() == null ? new byte[0] : request.getBody());
        }
        Request.Builder builder = new Request.Builder()
                .url(request.getUrl())
                .method(request.getMethod().name(), body);
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // header() replaces any earlier value for the same name, so each name is sent with
                // exactly one value.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // try-with-resources closes the response and returns its connection to the shared pool, so
        // the body must be read fully inside this block.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                // response.header(name) returns only the last value, so a repeated header keeps
                // one value in the map.
                headers.put(name, response.header(name));
            }
            // bytes() reads the whole body into memory before the response is closed.
            return new HttpResponse(response.code(), headers, response.body().bytes());
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
