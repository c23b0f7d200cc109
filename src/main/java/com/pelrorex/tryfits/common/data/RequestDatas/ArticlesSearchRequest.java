/*
 * Holds search text and a page number for the article search; both are filled through setters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 搜索文章：POST /search/article
 */
public class ArticlesSearchRequest extends ApiRequest<ArticlesSearchResponse> {

    private String searchText;
    /**
     * page starts at 0 until setPage is called, and searchText starts null.
     */
    private int page;

    public ArticlesSearchRequest() {
        super(HttpRequest.HttpMethod.POST, "/search/article");
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
