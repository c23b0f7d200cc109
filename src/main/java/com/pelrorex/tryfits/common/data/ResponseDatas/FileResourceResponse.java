/*
 * Describes one downloadable file by URL, size and MD5 string, filled by Gson or through the
 * setters; CourseResourceData groups these into lesson and plan lists.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 可下载的资源文件
 */
public class FileResourceResponse {

    @Expose
    private String url;
    /**
     * Boxed, so it is null when the JSON omits it.
     */
    @Expose
    private Integer size;
    @Expose
    private String md5;

    public FileResourceResponse() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
