/*
 * Static helpers with no shared state, mostly for drawing a recorded run on an AMap map.
 * computeSpeedColorPercentages stores a 0–1 speed fraction on every TraceLocation, which
 * getGradientColor turns into a colour through blendColors. getTraceBounds gives the box around
 * all points; getBoundsCameraUpdate fits the camera to it, and getBoundsCorners widens it into a
 * four-corner polygon. Other helpers build a DeviceData from Build and push keys, open link
 * strings, read image files into byte arrays, and look up drawable ids by name.
 */
package com.lormevio.sports.fitness.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.PhoneActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.NotificationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TraceMapUtils {

    /**
     * Fills a DeviceData with the OS release, model and manufacturer from Build, the id from
     * DensityUtils.getUdid, and the three push keys from PushUtils.
     */
    public static DeviceData getDeviceInfo(Context context){
        DeviceData deviceInfo = new DeviceData();
        String os = Build.VERSION.RELEASE;
        String series = Build.MODEL;
        String name = Build.MANUFACTURER;
        String UDID = DensityUtils.getUdid(context);
        String CID = com.lormevio.push.utils.PushUtils.getGetuiKey(context);
        String huaweiId = com.lormevio.push.utils.PushUtils.getHuaweiKey(context);
        String miId = com.lormevio.push.utils.PushUtils.getXiaomiKey(context);
        deviceInfo.setOs(os);
        deviceInfo.setSeries(series);
        deviceInfo.setName(name);
        deviceInfo.setUDID(UDID);
        deviceInfo.setCID(CID);

        deviceInfo.setHuaweiId(huaweiId);
        deviceInfo.setMiId(miId);
        return deviceInfo;
    }

    public static void openUri(final Context context, String url) {
        if (url == null) {
            return;
        }
        // 如果uri中包含eventId，发送统计事件
        if (url.contains("eventId")) {
            String eventId = url.substring(url.lastIndexOf("=") + 1, url.length());
            if (!TextUtils.isEmpty(eventId)) {
                NotificationHelper.sendEventFeedback(new WeakReference<Context>(context), eventId);
            }
        }
        // This one link shows a bind-or-register dialog instead of being handed to the system, and
        // returns without firing an intent.
        if (url.equals("jstry://bindAlert")) {
            DialogHelper.showConfirmCancelDialogWithListeners(context, "注册并开始定制之旅",
                    "为了更安全的存储您的方案和数据，请先完成账号绑定。（若注册新账号将不保留当前信息）", "绑定账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BindOtherAccountActivity.start(context, new ArrayList<>());
                        }
                    }, "注册新账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneActivity.start(context, false);
                        }
                    });
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // The intent is started only when some activity can resolve it; otherwise the link is
        // silently ignored, so startActivity is never called for an unhandled URI.
        boolean haveCompat = !resolveInfos.isEmpty();
        if (haveCompat) {
            context.startActivity(intent);
        }
    }

    /***
     * 从item获取bytes
     */
    public static ArrayList<byte[]> readImageBytes(@NonNull List<CreateImageItemUtils.ImageItem> items) {
        // Returns null rather than an empty list, both for empty input and when none of the files
        // could be read.
        if (items.size() < 1)
            return null;
        ArrayList<byte[]> imageOS = new ArrayList<>();
        for (CreateImageItemUtils.ImageItem item : items) {
            String path = item.getPath();
            try {
                FileInputStream fin = new FileInputStream(new File(path));
                byte[] byteImage = FileUtils.readStreamBytes(fin);
                imageOS.add(byteImage);
            } catch (IOException e) {
                // do nothing
            }
        }
        return imageOS.size() > 0 ? imageOS : null;
    }

    /**
     * Resolves a drawable resource id from its field name in R.drawable; an unknown name or an
     * access failure is printed and gives 0.
     */
    public static int getDrawableId(String name) {
        Class drawable = R.drawable.class;
        Field field = null;
        int responseInt = 0;
        try {
            field = drawable.getField(name);
            // The field is static, so the R.drawable instance passed here is ignored by getInt.
            responseInt = field.getInt(new R.drawable());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return responseInt;
    }

    /**
     * Maps a 0–1 fraction, as stored by computeSpeedColorPercentages, onto the gradient between
     * the two fixed colours.
     */
    public static int getGradientColor(float radio){
        return blendColors(Color.parseColor("#05DBF7"), Color.parseColor("#C8FF41"), radio);
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param radio
     *        of which to blend. 0.0 will return {@code color1}, 0.5 will give an even blend,
     *        1.0 will return {@code color2}.
     */
    public static int blendColors(int color1, int color2, float radio) {
        int red1 = Color.red(color1);
        int blue1 = Color.blue(color1);
        int green1 = Color.green(color1);

        int red2 = Color.red(color2);
        int blue2 = Color.blue(color2);
        int green2 = Color.green(color2);

        Logger.debug("radio = " + radio);

        // Out-of-range ratios are clamped, so any radio below 0 gives color1's channels and any
        // above 1 gives color2's.
        if (radio < 0.0f) radio = 0.0f;
        if (radio > 1.0f) radio = 1.0f;

        // Adding 0.5 before the int cast rounds to nearest: red 0 to 200 at ratio 0.25 gives 50.5,
        // stored as 50.
        int red = (int)(red1 + (red2 - red1) * radio + 0.5);
        int blue = (int)(blue1 + (blue2 - blue1) * radio + 0.5);
        int green = (int)(green1 + (green2 - green1) * radio + 0.5);

        // The result is always fully opaque; the alpha of both inputs is discarded.
        return Color.argb(255, red, green, blue);
    }

    /**
     * 根据速度计算渐变色百分比
     */
    public static void computeSpeedColorPercentages(ArrayList<RunSplitModel> locations){
        // Negative values mark "not yet set", so the first point's speed seeds both extremes.
        float maxSpeed = -1;
        float minSpeed = -1;
        for (RunSplitModel model : locations) {
            for (TraceLocation traceLocation : model.getTraceLocations()) {
                if (minSpeed < 0)
                    minSpeed = traceLocation.getSpeed();
                if (maxSpeed < 0)
                    maxSpeed = traceLocation.getSpeed();
                if (minSpeed > traceLocation.getSpeed()) {
                    minSpeed = traceLocation.getSpeed();
                }
                if (maxSpeed < traceLocation.getSpeed()) {
                    maxSpeed = traceLocation.getSpeed();
                }
            }
        }

        // The tiny addition keeps the division finite when all speeds are equal, in which case
        // every percentage is 0. Example: speeds 2, 4 and 6 give delta 4.0001 and percentages 0,
        // about 0.5 and just under 1.
        float deltaSpeed = maxSpeed - minSpeed + 0.0001f;
        for (RunSplitModel model : locations) {
            for (TraceLocation traceLocation : model.getTraceLocations()) {
                float percentage = (traceLocation.getSpeed() - minSpeed) / deltaSpeed;
                traceLocation.setColorPercentage(percentage);
            }
        }
    }

    public static CameraUpdate getBoundsCameraUpdate(LatLngBounds bounds, Context context){
        return getBoundsCameraUpdate(bounds, context, false);
    }

    /**
     * Null bounds give a null update. A normal view pads with dp values converted by DensityUtils,
     * 15 for the third padding argument and 35 for the rest; playback uses a raw 15 on every side.
     */
    public static CameraUpdate getBoundsCameraUpdate(LatLngBounds bounds, Context context, boolean isPlayback){
        if (bounds == null) {
            return null;
        }
        return !isPlayback ? CameraUpdateFactory.newLatLngBoundsRect(bounds, DensityUtils.dp2px(context, 35.0F),
                DensityUtils.dp2px(context, 35.0F), DensityUtils.dp2px(context, 15.0F), DensityUtils.dp2px(context, 35.0F))
                : CameraUpdateFactory.newLatLngBoundsRect(bounds, 15, 15, 15, 15);
    }
    /**
     * Returns null when the segments hold no points; otherwise the southwest corner holds the
     * smallest latitude and longitude seen and the northeast corner the largest.
     */
    public static LatLngBounds getTraceBounds(ArrayList<RunSplitModel> segList) {
        Double minLat = null;
        Double minLng = null;
        Double maxLat = null;
        Double maxLng = null;
        for (RunSplitModel model : segList) {
            for (TraceLocation traceLocation : model.getTraceLocations()) {
                Location location = traceLocation.getLocation();
                if (minLat == null || minLat > location.getLatitude())
                    minLat = location.getLatitude();
                if (minLng == null || minLng > location.getLongitude())
                    minLng = location.getLongitude();
                if (maxLat == null || maxLat < location.getLatitude())
                    maxLat = location.getLatitude();
                if (maxLng == null || maxLng < location.getLongitude())
                    maxLng = location.getLongitude();
            }
        }
        if (minLat == null)
            return null;
        LatLng sw = new LatLng(minLat, minLng);
        LatLng ne = new LatLng(maxLat, maxLng);
        return new LatLngBounds(sw, ne);
    }

    /**
     * Widens the bounds by one degree on each side and returns the corners in the order southwest,
     * northwest, northeast, southeast; null bounds give an empty list.
     */
    public static List<LatLng> getBoundsCorners(LatLngBounds bounds) {
        if (bounds == null) {
            return new ArrayList<>();
        }
        Double minLat = bounds.southwest.latitude - 1;// 南
        Double minLng = bounds.southwest.longitude - 1;// 西
        Double maxLat = bounds.northeast.latitude + 1;// 北
        Double maxLng = bounds.northeast.longitude + 1;// 东
        List<LatLng> cornerList = new ArrayList<>();
        cornerList.add(new LatLng(minLat, minLng));
        cornerList.add(new LatLng(maxLat, minLng));
        cornerList.add(new LatLng(maxLat, maxLng));
        cornerList.add(new LatLng(minLat, maxLng));
        return cornerList;
    }
}
