/*
 * Wraps one tag string attached to an article, set only by Gson parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 文章标签
 */
public class ArticlesMomentsTagInfo {

    @Expose
    private String tag;

    public String getTag() {
        return tag;
    }
}
