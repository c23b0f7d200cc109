/*
 * Pairs a tag category id with its display text.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 文章标签分类
 */
public class ArticlesTagInfo {

    @Expose
    private String id;
    @Expose
    private String text;

    /**
     * With no no-argument constructor, Gson allocates instances without running this one; code can
     * build tag entries here directly.
     */
    public ArticlesTagInfo(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
