/*
 * Keeps running exercise totals as a greenDAO entity with an auto-assigned key and three nullable
 * counters.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 累计运动进度：时长（毫秒）、次数、卡路里
 */
@Entity
public class ProgressData {

    @Id(autoincrement = true)
    private Long id;
    /**
     * An Integer caps milliseconds at 2,147,483,647, about 596 hours, so totals past that do not
     * fit.
     */
    private Integer duration;
    /**
     * Boxed, so an unset value is null rather than 0; code that adds to it must handle that.
     */
    private Integer count;
    private Integer calorie;

    public ProgressData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCalorie() {
        return this.calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

}
