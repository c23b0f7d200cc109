/*
 * Requests an article's editable content by the single id passed to the constructor; the result
 * type is ArticleEditModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 取文章的可编辑内容：POST /article/edit
 */
public class ArticleEditRequest extends ApiRequest<ArticleEditModel> {

    private String articleId;

    public ArticleEditRequest(String articleId) {
        super(HttpRequest.HttpMethod.POST, "/article/edit");
        this.articleId = articleId;
    }
}
