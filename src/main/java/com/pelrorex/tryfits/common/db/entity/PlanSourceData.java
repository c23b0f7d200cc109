/*
 * greenDAO entity that keeps the package urls and hashes for one lesson and plan pair, plus a
 * course id. Because of the unique index on lessonid and planid, a second insert of the same pair
 * fails, so changes must update the existing row or replace it. The autoincrement id is separate
 * from that pair. The full constructor sets every column including id, and passing null as id lets
 * SQLite assign it.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 课程和计划资源包的指纹，同一课程同一计划只留一行
 */
@Entity(indexes = {@Index(value = "lessonid, planid", unique = true)})
public class PlanSourceData {

    @Id(autoincrement = true)
    private Long id;
    // SQLite treats NULLs in a unique index as distinct, so rows with a null lessonid or planid
    // are not deduplicated: two rows of (null, "p1") can both exist.
    private String lessonid;
    private String planid;
    private String planhash;
    private String planurl;
    private String lessonurl;
    private String lessonhash;
    private String courseid;

    public PlanSourceData() {
    }

    public PlanSourceData(Long id, String lessonid, String planid, String planhash, String planurl, String lessonurl, String lessonhash, String courseid) {
        this.id = id;
        this.lessonid = lessonid;
        this.planid = planid;
        this.planhash = planhash;
        this.planurl = planurl;
        this.lessonurl = lessonurl;
        this.lessonhash = lessonhash;
        this.courseid = courseid;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLessonid() {
        return this.lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getPlanid() {
        return this.planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getPlanhash() {
        return this.planhash;
    }

    public void setPlanhash(String planhash) {
        this.planhash = planhash;
    }

    public String getPlanurl() {
        return this.planurl;
    }

    public void setPlanurl(String planurl) {
        this.planurl = planurl;
    }

    public String getLessonurl() {
        return this.lessonurl;
    }

    public void setLessonurl(String lessonurl) {
        this.lessonurl = lessonurl;
    }

    public String getLessonhash() {
        return this.lessonhash;
    }

    public void setLessonhash(String lessonhash) {
        this.lessonhash = lessonhash;
    }

    public String getCourseid() {
        return this.courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

}
