/*
 * Describes a POST to /search/label with a search text, and overrides getResponseType so the reply
 * is read as plain strings.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 搜索文章标签：POST /search/label
 */
public class SearchLableRequest extends ApiRequest<List<SearchTagData>> {

    private String text;

    public SearchLableRequest(String text) {
        super(HttpRequest.HttpMethod.POST, "/search/label");
        this.text = text;
    }

    /**
     * 标签以字符串返回（ArticleLableActivity 按字符串读取）
     */
    @Override
    protected Type getResponseType() {
        // An anonymous TypeToken subclass keeps the generic List<String> past erasure, which
        // List<String>.class could not express.
        return new TypeToken<List<String>>() { }.getType();
    }
}
