/*
 * Holds an article being edited: title, cover, body, labels and tags, with a version number read
 * from JSON and a local row id kept out of JSON.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 文章编辑数据；id 是本地草稿的数据库 id，不来自服务器
 */
public class ArticleEditModel {

    /**
     * transient makes Gson skip this field both ways, so serialising a draft never sends the id
     * and parsing never sets it; it stays null until setId is called.
     */
    private transient Long id;
    /**
     * Only a getter exists, so the version is whatever Gson read, or 0 when the JSON omits it.
     */
    @Expose
    private int version;
    @Expose
    private String title;
    @Expose
    private String coverUrl;
    @Expose
    private String content;
    @Expose
    private List<String> lables;
    @Expose
    private List<ArticlesMomentsTagInfo> tagInfos;

    public ArticleEditModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getLables() {
        return lables;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public List<ArticlesMomentsTagInfo> getTagInfos() {
        return tagInfos;
    }
}
