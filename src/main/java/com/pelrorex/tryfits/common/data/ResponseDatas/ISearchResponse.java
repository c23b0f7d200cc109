/*
 * Lets paging code treat article and lesson search results the same way.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * 分页搜索结果；currentPage 从 0 开始，page 为总页数
 */
public interface ISearchResponse<T> {

    List<T> getItems();

    Integer getPage();

    Integer getCurrentPage();

    void setCurrentPage(Integer currentPage);
}
