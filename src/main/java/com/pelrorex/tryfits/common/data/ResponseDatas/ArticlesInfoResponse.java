/*
 * Bundles one page of article moments with the tag list from the same response.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 文章列表；mTagId 为请求时的标签 id，由客户端填入
 */
public class ArticlesInfoResponse {

    @Expose
    private List<MomentInfo> moments;
    @Expose
    private List<ArticlesTagInfo> tags;
    private String mTagId;

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public List<ArticlesTagInfo> getTags() {
        return tags;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }
}
