/*
 * Records a downloaded resource file as a greenDAO entity: an auto-assigned key plus the resource
 * id, file name, size and local path, all kept as strings.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已下载到本地的资源文件，按文件名查本地路径
 */
@Entity
public class SourceData {

    @Id(autoincrement = true)
    private Long id;
    private String sourceid;
    private String filename;
    /**
     * The size is text, not a number, so sorting or comparing sizes needs parsing first.
     */
    private String filesize;
    /**
     * Points at the saved copy on the device.
     */
    private String localurl;

    public SourceData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceid() {
        return this.sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return this.filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getLocalurl() {
        return this.localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

}
