/*
 * Describes an article-list query by sort, sinceId, type and tagId, posted to the list path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 文章列表：POST /article/list
 */
public class ArticlesRequest extends ApiRequest<ArticlesInfoResponse> {

    private String sort;
    private String sinceId;
    /**
     * An Integer rather than an int, so type can be null, which an int could not be.
     */
    private Integer type;
    private String tagId;

    /**
     * The empty constructor leaves all four filters null.
     */
    public ArticlesRequest() {
        super(HttpRequest.HttpMethod.POST, "/article/list");
    }

    public ArticlesRequest(String sort, String sinceId, Integer type, String tagId) {
        super(HttpRequest.HttpMethod.POST, "/article/list");
        this.sort = sort;
        this.sinceId = sinceId;
        this.type = type;
        this.tagId = tagId;
    }

    /**
     * tagId is the only field with a getter.
     */
    public String getTagId() {
        return tagId;
    }
}
