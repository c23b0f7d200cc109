/*
 * greenDAO entity for one interaction notification, with the same columns as the comment
 * notification but its own table. Because nId is the primary key, a second row with the same id
 * conflicts with the first. unRead is a primitive and starts false on a new object.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 互动通知，按消息 id 一条
 */
@Entity
public class InteractionNotification {

    @Id
    private String nId;
    /**
     * createTime is text, so sorting by it compares strings, not times.
     */
    private String createTime;
    private String content;
    private String img;
    private String uri;
    private String subContent;
    private Integer type;
    private boolean unRead;

    public InteractionNotification() {
    }

    public String getNId() {
        return this.nId;
    }

    public void setNId(String nId) {
        this.nId = nId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSubContent() {
        return this.subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean getUnRead() {
        return this.unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

}
