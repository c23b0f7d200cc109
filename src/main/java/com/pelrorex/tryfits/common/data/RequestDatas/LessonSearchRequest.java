/*
 * Describes a paged POST to /search/lesson from a search text and a page number, answered by
 * LessonSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 搜索课程：POST /search/lesson
 */
public class LessonSearchRequest extends ApiRequest<LessonSearchResponse> {

    private String searchText;
    /**
     * Primitive int, so an unset page is 0 rather than null; the value is stored without any range
     * check.
     */
    private int page;

    public LessonSearchRequest() {
        super(HttpRequest.HttpMethod.POST, "/search/lesson");
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
