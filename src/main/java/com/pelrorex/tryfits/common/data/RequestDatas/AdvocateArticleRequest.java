/*
 * A parameterless GET for recommended articles, typed with a list of AdvocateArticle.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 推荐文章：GET /article/advocate
 */
public class AdvocateArticleRequest extends ApiRequest<List<AdvocateArticle>> {

    /**
     * Nothing to set: the method and path alone define the request.
     */
    public AdvocateArticleRequest() {
        super(HttpRequest.HttpMethod.GET, "/article/advocate");
    }
}
