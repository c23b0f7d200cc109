/*
 * Receives a push registration id with its channel number, and each message;
 * PushDispatcher.dispatch ignores the boolean that onReceiveMessage returns.
 */
package com.lormevio.push;

import android.content.Context;

import com.lormevio.push.data.PushRecord;

/**
 * 推送回调：注册 id（channel 见 PushUtils.updateChannelKey）和收到的消息
 */
public interface PushListener {

    void onReceiveRegId(Context context, String regId, int channel);

    boolean onReceiveMessage(Context context, PushRecord record);
}
