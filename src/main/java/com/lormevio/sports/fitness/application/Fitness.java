/*
 * Initializes the app's third-party services when the process starts. onCreate stores the
 * application context in a static field, configures the share and analytics SDKs with platform
 * keys, then sets up the CommonConfig singleton with caching on (size 100, 24 hours), retries on,
 * and debug and logging off. Push registration is separate: initPushSdk is a static call that
 * reads appContext, so it must come after onCreate, and the initialized flag limits it to one
 * registration per process. The remaining lifecycle overrides only log after calling the
 * superclass.
 */
package com.lormevio.sports.fitness.application;

import android.content.Context;
import android.content.res.Configuration;

import com.lormevio.push.PushDispatcher;
import com.lormevio.sports.fitness.broadcast.PushRecordHandler;
import com.pelrorex.tryfits.common.utils.CommonConfig;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.concurrent.TimeUnit;

public class Fitness extends BaseApplication {

    private static final String TAG = "FitnessApplication";

    /**
     * 全局Context，原理是因为Application类是应用最先运行的，
     * 所以在我们的代码调用时，该值已经被赋值过了
     */
    public static Context appContext;

    /**
     * Guards initPushSdk; it stays false until a registration has completed.
     */
    private static Boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared on every process start, so the first initPushSdk call after it registers again.
        initialized = false;
        // Must be set before initShareSdk, which builds the analytics config from appContext.
        appContext = getApplicationContext();

        Config.DEBUG = false;
        Config.isNeedAuth = true;


        initShareSdk();

        /*初始化公共配置*/
        CommonConfig.
                getInstance().
                init(appContext).
                setDebugMode(false).
                setCacheEnabled(true).
                setCacheSize(100).
                setLogEnabled(false).
                setCacheTime(24L, TimeUnit.HOURS).
                setRetryEnabled(true);

        Logger.debug(TAG, "onCreate");
    }

    /**
     * 初始化分享功能
     */
    private void initShareSdk(){

        // Switches off the analytics SDK's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

        UMShareAPI.get(this);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);//获取用户信息时需要授权
        UMShareAPI.get( this ).setShareConfig(config);

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(appContext,"YOUR_UMENG_APP_KEY", DensityUtils.getChannel(appContext, false)));

        /*QQ*/
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        /*微信 appid appsecret*/
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID_2", "YOUR_WEIXIN_APP_SECRET_2");

        /*新浪*/
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");

    }

    /**
     * 初始化推送服务，只执行一次
     */
    public static void initPushSdk(){
        // The outer check skips the lock once registered; the inner one stops a second
        // registration when two callers both passed the outer check.
        if (!initialized) {
            synchronized (initialized) {
                if (!initialized) {
                    // The dispatcher reports registration ids and messages to the
                    // PushRecordHandler singleton.
                    PushDispatcher dispatcher = PushDispatcher.with(appContext.getApplicationContext())
                            .setDebugMode(false).
                                    setXiaomiKeys("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY").
                                    setMeizuKeys("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY").
                                    setListener(PushRecordHandler.getInstance());
                    dispatcher.register();

                    // Set only after register returns, so if register throws, the next call tries
                    // again.
                    initialized = true;
                }
            }
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.debug(TAG, "onTerminate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug(TAG, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug(TAG, "onTrimMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
    }
}
