/*
 * Wraps the text of one barrage message, set only by Gson parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 弹幕
 */
public class BarrageModel {

    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
