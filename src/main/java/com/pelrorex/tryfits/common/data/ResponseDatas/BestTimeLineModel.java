/*
 * Combines the featured page's banner list and moment list in one response; setters let callers
 * replace either list after parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 精选页数据
 */
public class BestTimeLineModel {

    @Expose
    private List<BannerInfo> banners;
    @Expose
    private List<MomentInfo> moments;

    /**
     * Null when the JSON lacks this key, since Gson leaves absent fields untouched.
     */
    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentInfo> moments) {
        this.moments = moments;
    }
}
