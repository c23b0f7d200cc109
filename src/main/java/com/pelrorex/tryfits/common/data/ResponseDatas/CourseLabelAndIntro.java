/*
 * Pairs the course label list with the first page of course summaries; neither field has @Expose,
 * and both are set through the setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * 课程标签与第一页课程
 */
public class CourseLabelAndIntro {

    private List<CourseLable> lableList;
    private List<CourseIntroduction> introList;

    public CourseLabelAndIntro() {
    }

    public List<CourseLable> getLableList() {
        return lableList;
    }

    public void setLableList(List<CourseLable> lableList) {
        this.lableList = lableList;
    }

    public List<CourseIntroduction> getIntroList() {
        return introList;
    }

    public void setIntroList(List<CourseIntroduction> introList) {
        this.introList = introList;
    }
}
