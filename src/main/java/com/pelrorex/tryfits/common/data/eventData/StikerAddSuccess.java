/*
 * Carries the saved image path as a public field set by the constructor.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 贴纸图片已保存事件；successPath 为图片路径
 */
public class StikerAddSuccess {

    public String successPath;

    public StikerAddSuccess(String successPath) {
        this.successPath = successPath;
    }
}
