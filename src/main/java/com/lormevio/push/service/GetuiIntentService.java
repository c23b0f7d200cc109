/*
 * Receives callbacks from the Getui push SDK and turns transmitted payloads into PushRecord
 * objects, which are deduplicated, stored, dispatched and shown as notifications. Client ids
 * arrive with each message and through onReceiveClientId. Both paths go to
 * PushUtils.notifyChannelPushId on channel 0, which reports an id only when it differs from the
 * saved one. A message payload is parsed as JSON into a PushRecord and passed to handleRecord.
 * handleRecord needs the record store that onReceiveMessageData fetches first. The online-state
 * and service-pid callbacks only log, and the command-result callback does nothing.
 */
package com.lormevio.push.service;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.push.PushDispatcher;
import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.receiver.PushMessageCallback;
import com.lormevio.push.utils.Logger;
import com.lormevio.push.utils.PushUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自GetuiSdk的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService implements PushMessageCallback {

    /**
     * Lazily set on the first message-data callback; until then handleRecord drops every record.
     */
    public static final String TAG = "GetuiIntentService";

    private PushRecordStore recordStore = null;

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.debug(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Logger.info(TAG, "onReceiveMessageData");
        if (recordStore == null) {
            recordStore = PushRecordStore.getInstance(context);
        }
        // Every transmit message carries the client id, so each one re-checks it against the saved
        // getui key; it is stored and reported only when it differs.
        String cid = msg.getClientId();
        Logger.info(TAG, "cid:" + cid);

        // channel 0: getui
        PushUtils.notifyChannelPushId(context, cid, 0);
        String taskid = msg.getTaskId();
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // The payload is decoded with the platform default charset. If it is not a JSON
            // object, the JSONObject constructor throws, and the message is logged and dropped.
            String data = new String(payload);
            Logger.info(TAG, "data:" + data);
            Logger.info(TAG, "taskid:" + taskid);
            try {
                PushRecord record = new PushRecord();
                record.fromJson(new JSONObject(data));
                handleRecord(context, record);
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.error(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Without this guard an empty id would count as changed (isKeyChanged) and overwrite the
        // saved getui key.
        if(!TextUtils.isEmpty(clientid)) {
            PushUtils.notifyChannelPushId(context, clientid, 0);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.debug(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void showNotification(Context context, PushRecord record) {
        Logger.info(TAG, "showNotification");
        PushUtils.showPushNotification(context, record);
    }

    @Override
    public void handleRecord(Context context, PushRecord record) {
        Logger.debug(TAG, "on push msg received.");
        Logger.verbose(TAG, "record:" + record.toString());
        if (recordStore != null) {
            // A push id of 0 counts as missing. The duplicate check runs before save, so a record
            // already in the store is neither dispatched nor shown again.
            if (record.getPushid() == 0) {
                Logger.error(TAG, "push id is null");
                return;
            }
            if (recordStore.isDuplicate(record)) {
                return ;
            } else {
                recordStore.save(record);
            }

            // Dispatch comes only after the record is saved. The notification is posted last,
            // using the push id as its notification id.
            PushDispatcher.getInstance(context).dispatch(context, record);
            showNotification(context, record);
        }
    }
}
