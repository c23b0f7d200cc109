/*
 * Pairs a lesson id and name with an int date.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 课表调整信息：课程及其开始日期（yyyyMMdd）
 */
public class LessonModifyInfo {

    @Expose
    private String lessonId;
    @Expose
    private String lessonName;
    /**
     * Primitive int, so a missing JSON date parses as 0; setDate and setLessonId let callers
     * replace the values after parsing.
     */
    @Expose
    private int date;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
