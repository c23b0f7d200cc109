/*
 * Base for typed API calls. A subclass fixes T, and its own fields become the JSON body. The
 * method and path are transient, so Gson leaves them out. Callers build the HTTP call from getUrl,
 * getMethod and getContent, then turn the reply bytes into an AbsResponse with
 * parseNetworkResponse for a T body or parseErrorResponse for an error body.
 */
package com.pelrorex.tryfits.common.net.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.exception.ApiException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.net.response.ErrorResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 一个接口调用：地址、方法、JSON 包体（请求对象自身的字段），以及应答的解析。
 * 成功时包体即为 T 的 JSON，失败时为 ErrorResponse。
 */
public abstract class ApiRequest<T> {

    /**
     * Gson is thread-safe, so one shared instance serves every request.
     */
    private static final Gson GSON = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * transient keeps these two fields out of the serialized body, because Gson skips transient
     * fields by default.
     */
    private transient HttpRequest.HttpMethod requestMethod;
    private transient String requestPath;

    protected ApiRequest(HttpRequest.HttpMethod method, String path) {
        this.requestMethod = method;
        this.requestPath = path;
    }

    public String getUrl() {
        return ApiConfig.getInstance().getBaseUrl() + requestPath;
    }

    public HttpRequest.HttpMethod getMethod() {
        return requestMethod;
    }

    public byte[] getContent() throws ApiException {
        // HttpClient also sends no body for GET, so null here is consistent.
        if (requestMethod == HttpRequest.HttpMethod.GET) {
            return null;
        }
        // Serializes the runtime subclass, so every non-transient field of the concrete request
        // goes into the JSON, inherited ones included.
        return GSON.toJson(this).getBytes(UTF_8);
    }

    @SuppressWarnings("unchecked")
    public AbsResponse<T> parseNetworkResponse(Map<String, String> headers, byte[] body) throws ApiException {
        Type type = getResponseType();
        // A Void type or an empty body becomes a success with null data and is not parsed.
        if (type == Void.class || body == null || body.length == 0) {
            return new AbsResponse<T>((T) null);
        }
        try {
            // Gson returns null for the literal body null, which also yields a success with null
            // data.
            T data = GSON.fromJson(new String(body, UTF_8), type);
            return new AbsResponse<T>(data);
        } catch (JsonParseException e) {
            // Malformed JSON or a type mismatch becomes code -1 carrying Gson's message.
            throw new ApiException(-1, e.getMessage());
        }
    }

    public AbsResponse<T> parseErrorResponse(byte[] body) throws ApiException {
        ErrorResponse error = null;
        try {
            // body must not be null. An empty body parses to null and is caught by the check
            // below.
            error = GSON.fromJson(new String(body, UTF_8), ErrorResponse.class);
        } catch (JsonParseException e) {
            throw new ApiException(-1, e.getMessage());
        }
        if (error == null) {
            throw new ApiException(-1, "empty error response");
        }
        // The server's code and msg pass through unchanged, so callers read code to tell this
        // apart from a success.
        return new AbsResponse<T>(error.code, error.msg);
    }

    /**
     * 应答类型，取自子类声明的 ApiRequest<T>
     */
    protected Type getResponseType() {
        // The concrete class must directly extend ApiRequest with a concrete type argument. For
        // example, extends ApiRequest<List<Foo>> yields List<Foo>. A raw or indirect subclass
        // makes this cast fail or pick the wrong argument.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
