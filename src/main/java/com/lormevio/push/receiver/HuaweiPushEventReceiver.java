/*
 * Receives callbacks from the Huawei push service. A new token is passed to
 * PushUtils.notifyChannelPushId with channel argument 1. Pass-through bytes are decoded as UTF-8
 * JSON into a PushRecord and sent to handleRecord. Opening a notification or clicking one of its
 * buttons cancels that system notification. handleRecord drops records whose push id is 0 or that
 * the store already holds; any other record is saved, handed to PushDispatcher, and then shown.
 */
package com.lormevio.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.lormevio.push.PushDispatcher;
import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.utils.Logger;
import com.lormevio.push.utils.PushUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

/**
 * this class extends {@link PushReceiver}, handling tokens, pass-through messages and notification events.
 **/

public class HuaweiPushEventReceiver extends PushReceiver implements PushMessageCallback {

    private static final String TAG = "HuaweiPushEventReceiver";


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        // The channel argument is 1 here, whereas the Meizu receiver passes 3 and the Xiaomi
        // receiver passes 2.
        PushUtils.notifyChannelPushId(context,token, 1);
        Logger.i(TAG, content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        // Any exception is only logged, whether it comes from decoding, invalid JSON, fromJson or
        // the handling itself. The method returns false whether or not handling succeeded.
        try{
            Logger.i(TAG, "Receive a Push pass-by message： " + new String(msg,"UTF-8"));
            String pushMsg = new String(msg,"UTF-8");
            PushRecord record = new PushRecord();
            JSONObject jsonObject = new JSONObject(pushMsg);
            record.fromJson(jsonObject);
            handleRecord(context, record);
        } catch (Exception e){
            Logger.e(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // With the default of 0, extras that carry no pushNotifyId cancel nothing.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "receive extented notification message: " + extras.getString("pushMsg");
            Logger.i(TAG, content);
        }
        // super.onEvent runs for every event, and for open and button events it runs after the
        // cancel.
        super.onEvent(context, event, extras);
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        Logger.i(TAG, "The current push status： " + (pushState ? "Connected" : "Disconnected"));
    }

    @Override
    public void showNotification(Context context, PushRecord record) {
        Logger.d(TAG,"showNotification");
        PushUtils.showPushNotification(context, record);
    }

    @Override
    public void handleRecord(Context context, PushRecord record) {
        Logger.i(TAG, "on push msg received.");
        Logger.v(TAG,"record:"+record.toString());
        PushRecordStore control = PushRecordStore.getInstance(context);
        // If the store is null, the record is dropped without any log.
        if (control != null) {
            // A push id of 0 counts as missing, so the record is logged and not saved.
            if(record.getPushid() == 0){
                Logger.e(TAG, "push id is null");
            } else if (!control.isDuplicate(record)) {
                control.save(record);
                PushDispatcher.getInstance(context).dispatch(context, record);
                showNotification(context, record);
            }
        }
    }
}
