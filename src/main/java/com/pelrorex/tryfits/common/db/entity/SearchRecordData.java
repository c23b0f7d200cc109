/*
 * Stores a search entry as a greenDAO entity whose primary key is the search text itself,
 * alongside a time and a tag.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索记录，同一文本只留一条
 */
@Entity
public class SearchRecordData {

    /**
     * Being the key, this text identifies the row: two entries with equal text share one key.
     */
    @Id
    private String text;
    private Long time;
    private String tag;

    public SearchRecordData() {
    }

    public SearchRecordData(String text, Long time, String tag) {
        this.text = text;
        this.time = time;
        this.tag = tag;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
