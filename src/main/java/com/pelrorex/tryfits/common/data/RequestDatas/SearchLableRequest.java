package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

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
}
