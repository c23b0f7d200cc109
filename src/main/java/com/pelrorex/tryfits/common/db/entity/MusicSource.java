/*
 * greenDAO entity whose String primary key bgmId makes a second insert with the same id conflict;
 * name and url are free text.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已下载的背景音乐，按 bgmId 一条
 */
@Entity
public class MusicSource {

    @Id
    private String bgmId;
    private String name;
    private String url;

    public MusicSource() {
    }

    public String getBgmId() {
        return this.bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
