package com.pelrorex.tryfits.common.data.eventData;

/**
 * 新消息到达事件
 */
public class NotificationAddSuccess {
}
