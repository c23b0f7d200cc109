/*
 * Stores a run record as a greenDAO entity with an auto-assigned key and two text fields: a trace
 * image reference and the splits.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 离线保存、待上传的跑步记录
 */
@Entity
public class UserRunData {

    @Id(autoincrement = true)
    private Long id;
    private String traceImg;
    /**
     * A single string, so any per-split structure has to be encoded and decoded by the caller.
     */
    private String splits;

    public UserRunData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTraceImg() {
        return this.traceImg;
    }

    public void setTraceImg(String traceImg) {
        this.traceImg = traceImg;
    }

    public String getSplits() {
        return this.splits;
    }

    public void setSplits(String splits) {
        this.splits = splits;
    }

}
