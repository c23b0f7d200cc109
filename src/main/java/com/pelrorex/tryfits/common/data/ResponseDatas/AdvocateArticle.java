/*
 * Carries a recommended article's title and link, filled by Gson or through the setters; the
 * no-argument constructor lets Gson and callers start from an empty instance.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 推荐文章
 */
public class AdvocateArticle {

    @Expose
    private String title;
    @Expose
    private String url;

    public AdvocateArticle() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
