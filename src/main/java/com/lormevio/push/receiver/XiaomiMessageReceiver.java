/*
 * Handles callbacks from the Xiaomi MiPush SDK. Pass-through content is parsed as JSON into a
 * PushRecord and sent to handleRecord. Notification arrival and click callbacks only record the
 * message's topic or alias. Command results update the cached registration id, alias, account,
 * topic and accept times. A successful register, reported through either command callback, is
 * passed to PushUtils.notifyChannelPushId with channel argument 2. handleRecord saves, dispatches
 * and shows only records with a nonzero push id that the store does not already hold.
 */
package com.lormevio.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.push.PushDispatcher;
import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.utils.Logger;
import com.lormevio.push.utils.PushUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver implements PushMessageCallback {

    private static final String TAG = "XiaomiMessageReceiver";

    /**
     * These cached values live only on this receiver instance, and nothing here writes them to
     * storage.
     */
    private String regId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private long lastMessageTime = -1;

    private String pendingTopic;
    private String pendingAlias;
    private String pendingAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        Logger.d(TAG,"CONTNET:" + message.getContent());
        // The topic takes priority: when a message carries both a topic and an alias, only mTopic
        // is updated.
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        try {
            PushRecord record = new PushRecord();
            // getContent must be a JSON object's text. A JSONException is logged and the message
            // is dropped.
            JSONObject jsonObject = new JSONObject(message.getContent());
            record.fromJson(jsonObject);
            handleRecord(context,record);
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
    }

    //通知消息点击的处理方法
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        Logger.d(TAG, message.getContent());
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    //通知消息的处理方法
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        Logger.d(TAG, message.getContent());
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null instead of throwing. For example, a list of one
        // element sets cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success for every branch. Any other code leaves the
            // cached state unchanged.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                PushUtils.notifyChannelPushId(context,regId, 2);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            // A success here leaves every cached field unchanged.
            if (message.getResultCode() == 0L) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The first argument is stored as the start time and the second as the end time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            // Only commands not named above reach this branch. Failed known commands log nothing
            // except the regid line that follows.
            Logger.v(TAG, message.getReason());
        }
        Logger.v(TAG, "regid. " + regId);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // This repeats the register handling of onCommandResult, so the same registration id can
        // be reported from both callbacks.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                PushUtils.notifyChannelPushId(context,regId, 2);
            }
        } else {
            // Any command other than register is logged as an error with the SDK's reason.
            Logger.e(TAG, message.getReason());
        }

        Logger.v(TAG, "mRegId:" + regId);
    }

    @Override
    public void showNotification(Context context, PushRecord record) {
        Logger.e(TAG, "showNotification: 执行了");
        Logger.d(TAG, "showNotification");
        PushUtils.showPushNotification(context,record);
    }

    @Override
    public void handleRecord(Context context, PushRecord record) {
        Logger.i(TAG, "on push msg received.");
        Logger.v(TAG,"record:"+record.toString());
        PushRecordStore control = PushRecordStore.getInstance(context);
        Logger.e(TAG, "control: " + control.toString() );
        Logger.e(TAG, "record.getPushid(): " + record.getPushid() );
        // A push id of 0 only logs. The logged value is true when the store does not already hold
        // the record, and nothing is saved.
        if(record.getPushid() == 0){
            boolean isDuplicate = !control.isDuplicate(record);
            Logger.e(TAG, "onMsgReceived: " + isDuplicate);
        } else if (!control.isDuplicate(record)) {
            control.save(record);
            PushDispatcher.getInstance(context).dispatch(context,record);
            showNotification(context,record);
        }
    }
}
