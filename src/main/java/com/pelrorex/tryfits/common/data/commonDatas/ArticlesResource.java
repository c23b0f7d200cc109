/*
 * Groups the published articles, a separate article count and the local drafts into one value. It
 * has no Gson annotations, so it is filled in code through setters, and every field stays null
 * until set. articlesSize is stored on its own, not taken from articlesInfo, so it can differ from
 * that list's size.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.List;

/**
 * 我的文章页数据：已发布文章、文章数与本地草稿
 */
public class ArticlesResource {

    private List<MomentInfo> articlesInfo;
    private Integer articlesSize;
    private List<ArticleEditModel> draftArticles;

    public ArticlesResource() {
    }

    public List<MomentInfo> getArticlesInfo() {
        return articlesInfo;
    }

    public void setArticlesInfo(List<MomentInfo> articlesInfo) {
        this.articlesInfo = articlesInfo;
    }

    public Integer getArticlesSize() {
        return articlesSize;
    }

    public void setArticlesSize(Integer articlesSize) {
        this.articlesSize = articlesSize;
    }

    public List<ArticleEditModel> getDraftArticles() {
        return draftArticles;
    }

    public void setDraftArticles(List<ArticleEditModel> draftArticles) {
        this.draftArticles = draftArticles;
    }
}
