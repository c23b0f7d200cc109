/*
 * Describes one course label with a tag, a name and a cover image read from JSON.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 课程标签；select 为客户端选中状态
 */
public class CourseLable {

    @Expose
    private String tag;
    @Expose
    private String lableName;
    @Expose
    private String coverUrl;
    private boolean select;

    public String getTag() {
        return tag;
    }

    public String getLableName() {
        return lableName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
