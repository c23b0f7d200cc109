/*
 * Smooths a stream of position fixes with a scalar Kalman filter that updates latitude and
 * longitude separately but shares one variance. The first fix, while variance is still -1, only
 * seeds the state and is returned unchanged. Later fixes are blended toward the stored estimate
 * and written back into the object passed in, which is also returned. Both filter methods use the
 * same fields, so feeding both from one instance mixes their streams.
 */
package com.lormevio.sports.fitness.device;

import com.amap.api.location.AMapLocation;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;

/**
 * 简单的卡尔曼滤波，修正位置点
 */
public class LocationFilter {
    private long lastTime;
    //状态
    private double latitude;
    private double longitude;
    //协方差
    private float variance = -1;

    public LocationFilter() {
    }

    /**
     * Kalman filter
     *
     * @param lat1
     * @param lng1
     * @param time
     * @param acc  测量噪声（协方差）
     */
    public void reset(double lat1, double lng1, long time, float acc) {
        this.latitude = lat1;
        this.longitude = lng1;
        lastTime = time;
        // Variance starts as the square of the accuracy; for example, accuracy 10 gives 100.
        variance = acc * acc;
    }

    public AMapLocation filter(AMapLocation amapLocation) {
        float speed = amapLocation.getSpeed();
        double latitude = amapLocation.getLatitude();
        double longitude = amapLocation.getLongitude();
        long time = amapLocation.getTime();
        float accuracy = amapLocation.getAccuracy();

        if (variance < 0) {
            reset(latitude, longitude, time, accuracy);
        } else {
            //计算两次测量的时间跨度
            long TimeInc = time - lastTime;
            // Uncertainty grows by elapsed time times speed squared, divided by 1000. For example,
            // variance 100 after 2000 ms at speed 3 becomes 100 + 2000*9/1000 = 118. A duplicate
            // or earlier timestamp skips this step and leaves lastTime unchanged.
            if (TimeInc > 0) {
                //随机干扰（协方差），结合速度和时间间隔计算
                variance = variance + TimeInc * speed * speed / 1000;//速度快的话变化范围就大
                lastTime = time;
            }

            // Kalman gain
            float Kg = variance / (variance + accuracy *accuracy);
            // 位置推荐.估算=本位置+系数（测量-本测量）
            this.latitude = this.latitude + Kg * (latitude - this.latitude);
            // With variance 118 and accuracy 10, the gain is 118/218 ≈ 0.54, so each coordinate
            // moves 54% of the way toward the measurement and the variance then shrinks to about
            // 54.
            this.longitude = this.longitude + Kg * (longitude - this.longitude);

            // 校正方差
            variance = (1 - Kg) * variance;

            amapLocation.setLatitude(this.latitude);
            amapLocation.setLongitude(this.longitude);
            // Speed is written back as read; only the coordinates change.
            amapLocation.setSpeed(speed);
        }
        return amapLocation;
    }

    public TraceLocation filterTrace(TraceLocation traceLocation) {
        Location location = traceLocation.getLocation();
        float speed = traceLocation.getSpeed();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        long time = traceLocation.getTime();
        // Trace points supply no accuracy here, so a fixed 10 serves as the measurement error for
        // every trace update.
        float accuracy = 10;

        if (variance < 0) {
            reset(latitude, longitude, time, accuracy);
        } else {
            //计算两次测量的时间跨度
            long TimeInc = time - lastTime;
            if (TimeInc > 0) {
                //随机干扰（协方差），结合速度和时间间隔计算
                variance = variance + TimeInc * speed * speed / 1000;//速度快的话变化范围就大
                lastTime = time;
            }

            // Kalman gain
            float Kg = variance / (variance + accuracy * accuracy);
            // 位置推荐.估算=本位置+系数（测量-本测量）
            this.latitude = this.latitude + Kg * (latitude - this.latitude);
            this.longitude = this.longitude + Kg * (longitude - this.longitude);

            // 校正方差
            variance = (1 - Kg) * variance;

            // The nested Location is changed in place and then set back on the trace point.
            location.setLatitude(this.latitude);
            location.setLongitude(this.longitude);
            traceLocation.setSpeed(speed);
            traceLocation.setLocation(location);
        }
        return traceLocation;
    }
}
