/*
 * Describes a paged POST to /search/user from a search text and a page number, answered with
 * UsersSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 搜索用户：POST /search/user
 */
public class UsersSearchRequest extends ApiRequest<UsersSearchResponse> {

    private String searchText;
    /**
     * Primitive int, 0 when setPage is never called.
     */
    private int page;

    public UsersSearchRequest() {
        super(HttpRequest.HttpMethod.POST, "/search/user");
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
