/*
 * Runs continuous AMap positioning through one shared instance and forwards each successful fix to
 * a single externally set listener. Construction builds the options, attaches the internal
 * listener and starts locating at once, so fixes begin as soon as getInstance first runs. start
 * and stop then switch updates on and off. Null results and fixes with a non-zero error code are
 * only logged and do not reach the external listener.
 */
package com.lormevio.sports.fitness.device;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelrorex.tryfits.common.utils.DummyLog;

/**
 * 高德连续定位封装
 */
public class LocationHelper {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationHelper instance;
    private Context context;
    private AMapLocationListener externalListener = null;

     public static LocationHelper getInstance(Context context){
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    // Stores the application context, so only the first caller's context is used
                    // and no activity is retained.
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    public LocationHelper(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(context);
        clientOption = buildOption();
        locationClient.setLocationOption(clientOption);
        // internalListener is a field initializer, so it is already assigned when the constructor
        // body runs here, even though it is declared further down.
        locationClient.setLocationListener(internalListener);
        // Location starts before any external listener can be set, so fixes that arrive earlier
        // are logged and dropped.
        start();
    }


    private AMapLocationClientOption buildOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        // 注意：只有在高精度模式下的单次定位有效，其他方式无效
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        // 设置连续定位间隔
        option.setInterval(3000);
        // 返回地址信息，连续定位
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        // 设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        option.setOnceLocationLatest(false);
        // Called on the class rather than on this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 关闭sensor
        option.setSensorEnable(false);
        //是否开启wifi扫描，默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差。
        option.setWifiScan(true);
        // 关闭定位缓存
        option.setLocationCacheEnable(false);
        // 允许返回模拟位置
        option.setMockEnable(true);
        return option;
    }

    AMapLocationListener internalListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                DummyLog.log("定位 location == null");
            } else {
                // Only error code 0 counts as success and is forwarded.
                if (location.getErrorCode() != 0) {
                    logError(location);
                } else {
                    DummyLog.log("定位成功 = " + location.getDescription());
                    //定位成功，回调外部监听
                    if(externalListener != null){
                        externalListener.onLocationChanged(location);
                    }
                }
            }
        }
    };

    private void logError(AMapLocation location){
        DummyLog.log("定位失败……"+location.getErrorCode()+" ErrorInfo = "+location.getErrorInfo());
    }

    public void setLocationListener(AMapLocationListener listener) {
        // Replaces any previous listener; passing null stops forwarding but does not stop
        // location.
        externalListener = listener;
    }

    public void start() {
        if (locationClient != null) {
            locationClient.startLocation();
        }

    }

    public void stop() {
        if (locationClient != null) {
            // Stopping leaves the external listener in place, so a later start() resumes delivery
            // to it.
            locationClient.stopLocation();
        }
    }
}
