/*
 * Describes one featured banner with its title, link URL and cover image URL, filled by Gson or
 * through the setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 精选横幅
 */
public class BannerInfo {

    @Expose
    private String title;
    @Expose
    private String url;
    @Expose
    private String coverUrl;

    /**
     * An explicit no-argument constructor lets Gson and callers build an empty banner before
     * setting its fields.
     */
    public BannerInfo() {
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
