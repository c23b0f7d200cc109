/*
 * Handles callbacks from the Meizu push SDK. The push id is passed to
 * PushUtils.notifyChannelPushId with channel argument 3 from both onRegister and onRegisterStatus,
 * so the same id can be reported twice. Most message and status callbacks only log. A notification
 * click treats the custom content string as an intent URI, accepts it only if it targets this app
 * and resolves to an activity, and otherwise opens the app's launch activity. The
 * PushMessageCallback methods are empty, so records are never stored, dispatched or shown from
 * this class.
 */
package com.lormevio.push.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.push.data.PushRecord;
import com.lormevio.push.utils.Logger;
import com.lormevio.push.utils.PushUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.net.URISyntaxException;

public class MeizuPushReceiver extends MzPushMessageReceiver implements PushMessageCallback {

    private static final String TAG = "MeizuPushReceiver";

    @Override
    public void onRegister(Context context, String pushId) {
        Logger.d(TAG,"meizu register success , pushId = " + pushId);
        PushUtils.notifyChannelPushId(context,pushId, 3);
    }

    @Override
    public void onUnRegister(Context context, boolean flag) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger.d(TAG,"meizu onPushStatus = " + pushSwitchStatus);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

        Logger.d(TAG, "meizu onRegisterStatus = " + registerStatus);

        String pushId = registerStatus.getPushId();

        // This is the same report as the one in onRegister, made with whatever push id the status
        // carries.
        PushUtils.notifyChannelPushId(context,pushId, 3);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        Logger.d(TAG,"onMessage 1  message "+message + "， platformExtra = " + platformExtra);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // String.valueOf turns null extras into the text "null" instead of throwing.
        String message = String.valueOf(intent.getExtras());
        Logger.d(TAG,"onMessage 2  message: " + message + "， data " + intent.getDataString());
    }



    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        Logger.d(TAG,"onNotificationArrived title = " + title  + ", content = " + content + ", selfDefineContentString = " + selfDefineContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        Logger.d(TAG,"onNotificationClicked title = " + title  + ", content = " + content + ", selfDefineContentString = " + selfDefineContentString);
        // If the custom content is null or empty, nothing is launched at all.
        if (!TextUtils.isEmpty(selfDefineContentString)) {
            Logger.d(TAG,"getPackageName = " +  context.getPackageName());
            Intent launchIntent = null;
            try {
                launchIntent = Intent.parseUri(selfDefineContentString, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (launchIntent != null) {
                // Clearing the selector means the package checks below decide where the intent
                // resolves, with no selector to override them.
                launchIntent.setSelector(null);
                ComponentName component = launchIntent.getComponent();
                // An explicit component in another package is discarded. For example, a component
                // naming other.pkg/.X gives null here and ends in the app's launch activity.
                if (component != null && !context.getPackageName().equals(component.getPackageName())) {
                    launchIntent = null;
                } else {
                    // Limits implicit resolution to this app. If no activity in the app matches,
                    // the parsed intent is dropped.
                    launchIntent.setPackage(context.getPackageName());
                    if (launchIntent.resolveActivity(context.getPackageManager()) == null) {
                        launchIntent = null;
                    }
                }
            }
            if(launchIntent == null){
                // The fallback can itself be null if the app has no launcher activity, and then
                // nothing starts.
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }

            if(launchIntent != null){
                // NEW_TASK is required because this starts an activity from a receiver context,
                // not from an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        Logger.d(TAG,"onNotifyMessageArrived message = " + message);
    }

    /**
     * Empty, so Meizu records are never shown through this callback.
     */
    @Override
    public void showNotification(Context context, PushRecord record) {

    }

    /**
     * Empty, so Meizu records are never saved or dispatched through this callback.
     */
    @Override
    public void handleRecord(Context context, PushRecord record) {

    }
}
