/*
 * Singleton that starts the device's vendor push channel plus Getui, and passes their results to
 * one listener. A caller configures it through the chained setters that with(context) returns:
 * debug logging, Xiaomi and Meizu keys, and the listener. It then calls register(), which reads
 * those keys, so the setters must come first. Receivers later reach the same instance through
 * getInstance and call reportPushId and dispatch, which forward to the listener or drop the event
 * when none is set.
 */
package com.lormevio.push;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.utils.Logger;
import com.lormevio.push.utils.PushUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送入口：with(context) 设置各平台参数后 register()；接收者通过 getInstance 把注册 id 和消息交给 listener
 */
public class PushDispatcher {

    private static final String TAG = "PushDispatcher";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PushDispatcher instance;

    private final Context context;
    private String xiaomiAppId;
    private String xiaomiAppKey;
    private String meizuAppId;
    private String meizuAppKey;
    private PushListener listener;
    private HuaweiApiClient huaweiClient;

    private PushDispatcher(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance; the context passed on any later call is ignored.
     */
    public static PushDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher(context);
                }
            }
        }
        return instance;
    }

    public static PushDispatcher with(Context context) {
        return getInstance(context);
    }

    public PushDispatcher setDebugMode(boolean debugMode) {
        Logger.setEnabled(debugMode);
        return this;
    }

    public PushDispatcher setXiaomiKeys(String appId, String appKey) {
        xiaomiAppId = appId;
        xiaomiAppKey = appKey;
        return this;
    }

    public PushDispatcher setMeizuKeys(String appId, String appKey) {
        meizuAppId = appId;
        meizuAppKey = appKey;
        return this;
    }

    public PushDispatcher setListener(PushListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 按机型注册小米、华为或魅族推送，个推总是注册；注册 id 由各接收者交给 PushUtils.notifyChannelPushId
     */
    public void register() {
        // The vendor checks run in this order and register at most one vendor SDK; a device that
        // passes several checks gets only the first.
        if (PushUtils.isMiui(context)) {
            MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey);
        } else if (PushUtils.isHuawei(context)) {
            // The client is stored in the field before connect(), because onConnected reads the
            // field to request the token.
            huaweiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            HuaweiPush.HuaweiPushApi.getToken(huaweiClient);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            Logger.e(TAG, "huawei connection suspended: " + cause);
                        }
                    })
                    .build();
            huaweiClient.connect();
        } else if (PushUtils.isFlyme()) {
            com.meizu.cloud.pushsdk.PushManager.register(context, meizuAppId, meizuAppKey);
        }
        // Getui is initialised after whichever vendor branch ran, and also when none matched.
        com.igexin.sdk.PushManager.getInstance().initialize(context, null);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
    }

    public void reportPushId(Context context, String pushId, int channel) {
        if (listener != null) {
            // Without a listener the id is dropped, not queued.
            listener.onReceiveRegId(context, pushId, channel);
        }
    }

    public void dispatch(Context context, PushRecord record) {
        if (listener != null) {
            // The boolean returned by onReceiveMessage is ignored here.
            listener.onReceiveMessage(context, record);
        }
    }
}
