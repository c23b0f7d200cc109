/*
 * greenDAO entity with an autoincrement Long id and one lessonurl string. Nothing here stops the
 * same lessonurl from being stored twice.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已下载的课程包，存去掉域名的路径
 */
@Entity
public class LessonSourceData {

    @Id(autoincrement = true)
    private Long id;
    private String lessonurl;

    public LessonSourceData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLessonurl() {
        return this.lessonurl;
    }

    public void setLessonurl(String lessonurl) {
        this.lessonurl = lessonurl;
    }

}
