/*
 * Groups the lesson files and plan files to download, each a FileResourceResponse, into one value
 * built by its constructor; with no setters, the two list references do not change after
 * construction.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * 课程与计划的资源文件
 */
public class CourseResourceData {

    private List<FileResourceResponse> lessonFiles;
    private List<FileResourceResponse> planFiles;

    public CourseResourceData(List<FileResourceResponse> lessonFiles, List<FileResourceResponse> planFiles) {
        this.lessonFiles = lessonFiles;
        this.planFiles = planFiles;
    }

    public List<FileResourceResponse> getLessonFiles() {
        return lessonFiles;
    }

    public List<FileResourceResponse> getPlanFiles() {
        return planFiles;
    }
}
