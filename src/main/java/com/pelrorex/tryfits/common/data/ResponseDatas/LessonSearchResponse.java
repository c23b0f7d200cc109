/*
 * Implements ISearchResponse for lesson results with FavouriteLesson items, so shared paging code
 * handles it like the article search.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 搜索结果
 */
public class LessonSearchResponse implements ISearchResponse<FavouriteLesson> {

    @Expose
    private List<FavouriteLesson> items;
    @Expose
    private Integer page;
    @Expose
    private Integer currentPage;

    @Override
    public List<FavouriteLesson> getItems() {
        return items;
    }

    @Override
    public Integer getPage() {
        return page;
    }

    @Override
    public Integer getCurrentPage() {
        return currentPage;
    }

    /**
     * The only setter; it overwrites the current page Gson parsed, while items and page count stay
     * as received.
     */
    @Override
    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
