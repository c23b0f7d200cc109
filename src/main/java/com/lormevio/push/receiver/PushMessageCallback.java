/*
 * Two steps shared by push receivers: showing a notification for a record and handling the record.
 */
package com.lormevio.push.receiver;

import android.content.Context;

import com.lormevio.push.data.PushRecord;

/**
 * 各推送平台的接收者共用的消息处理
 */
public interface PushMessageCallback {

    void showNotification(Context context, PushRecord record);

    void handleRecord(Context context, PushRecord record);
}
