/*
 * Carries one public int type that receivers read directly, set by the sender.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 消息页刷新事件
 */
public class NotificationRefreshData {

    public int type;

    public NotificationRefreshData(int type) {
        this.type = type;
    }
}
