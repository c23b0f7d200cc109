/*
 * Pairs an action id with a feedback value; with no accessors, only Gson reads or writes them.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import com.google.gson.annotations.Expose;

/**
 * 单个动作的反馈
 */
public class FeedbackData {

    @Expose
    private String actionId;
    @Expose
    private Integer feedback;
}
