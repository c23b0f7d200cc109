/*
 * Describes a paged POST to /search/moment from a search text and a page number, answered by
 * MomentSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 搜索动态：POST /search/moment
 */
public class MomentSearchRequest extends ApiRequest<MomentSearchResponse> {

    private String searchText;
    /**
     * Primitive int that defaults to 0 when setPage is not called; any value, negative included,
     * is stored unchanged.
     */
    private int page;

    public MomentSearchRequest() {
        super(HttpRequest.HttpMethod.POST, "/search/moment");
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
