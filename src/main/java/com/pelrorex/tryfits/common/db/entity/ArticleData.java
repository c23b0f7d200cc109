/*
 * greenDAO entity for a locally saved draft; greenDAO generates its DAO and table from these
 * fields. The id is autoincrement, so inserting with a null id lets SQLite assign the next key,
 * and greenDAO then sets that key back on the object.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地文章草稿
 */
@Entity
public class ArticleData {

    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String coverUrl;
    private String content;
    /**
     * Tags are kept as one JSON string. saveTime is a primitive long, so a time never set is
     * stored as 0.
     */
    private String tagJson;
    private long saveTime;

    public ArticleData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTagJson() {
        return this.tagJson;
    }

    public void setTagJson(String tagJson) {
        this.tagJson = tagJson;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

}
