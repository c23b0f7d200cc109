/*
 * Holds one public int type, fixed by the sender at construction and read directly.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 跑步自动暂停事件
 */
public class RunAutoPauseData {

    public int type;

    public RunAutoPauseData(int type) {
        this.type = type;
    }
}
