/*
 * Carries one tab index, set only by the constructor and read through getIndex.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 切换发现页标签的事件
 */
public class FindIndexData {

    private int index;

    public FindIndexData(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
