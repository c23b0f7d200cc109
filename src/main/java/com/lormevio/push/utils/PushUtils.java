/*
 * Static helpers for the push module: device-vendor detection, a network check, MD5 and hex
 * formatting, building and posting push notifications, and per-channel push-id storage in a
 * private SharedPreferences file. The preferences object and its editor are cached in static
 * fields by initPrefs and reused by every getter and setter. Push-id handling runs from
 * notifyChannelPushId through updateChannelKey and the per-channel get/set pair to isKeyChanged,
 * and it reports to PushDispatcher only when a new id was stored. Notifications go from
 * showPushNotification through parseTargetIntent or PushWebActivity.createIntent to
 * buildNotification and NotificationManager.notify, all keyed by the record's push id.
 */
package com.lormevio.push.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lormevio.push.PushDispatcher;
import com.lormevio.push.PushWebActivity;
import com.lormevio.push.R;
import com.lormevio.push.data.PushRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class PushUtils {

    private static final String TAG = "Utility";
    /**
     * Cached from the first context passed to initPrefs and never replaced; contexts passed in
     * later calls are not used for it.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * 判断是否为小米手机或 MIUI 系统
     */
    public static synchronized boolean isMiui(Context context) {
        FileInputStream is = null;
        boolean result = false;
        try {
            Logger.info(TAG, "MANUFACTURER:" + android.os.Build.MANUFACTURER);
            Logger.info(TAG, "BRAND:" + android.os.Build.BRAND);
            Logger.info(TAG, "DEVICE:" + android.os.Build.DEVICE);
            // Both sides are lowercased, so the manufacturer match is case-insensitive and returns
            // before build.prop is read.
            if (Build.MANUFACTURER.toLowerCase().equals("Xiaomi".toLowerCase())) {
                Logger.info(TAG, "is xiaomi phone.");
                return true;
            }
            final Properties prop = new Properties();
            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(is);
            // Any one of the three MIUI properties is enough. The stream is closed in the finally
            // block on every path.
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                result = true;
            }
        } catch (IOException e) {
            Logger.info(TAG, e.toString());
            result = false;
        }
        catch (Exception e){
            Logger.error(TAG, e.toString());
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断当前网络是否可用，当返回true时网络可用；<br>反之，则为不可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            // A null context, a missing ConnectivityManager, no active network or any exception
            // all give false.
            if (null != context) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    available = networkInfo != null && networkInfo.isAvailable();
                }
            }
        } catch (Exception e) {
            Logger.verbose(TAG, e.toString());
        }
        return available;
    }

    /**
     * Matches only Build.MANUFACTURER, case-insensitively; the context argument is not used.
     */
    public static synchronized boolean isHuawei(Context context){
        if(Build.MANUFACTURER.toLowerCase().equals("huawei".toLowerCase())){
            Logger.info(TAG, "is huawei phone.");
            return true;
        }
        return false;
    }

    /**
     * 判断是否为魅族手机或 Flyme 系统；读取系统属性出错时返回 true
     */
    public static synchronized boolean isFlyme(){
        // Starts as true, and a manufacturer match returns at once. Any exception thrown before
        // the version check therefore keeps the result true.
        boolean isMeizuPhone = true;
        Properties prop = null;
        FileInputStream is = null;
        try{
            if (Build.MANUFACTURER.toLowerCase().equals("Meizu".toLowerCase())){
                isMeizuPhone = true;
                Logger.info(TAG, "meizu phone.");
                return isMeizuPhone;
            }

            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop = new Properties();
            prop.load(is);
            // 反射调用get系统属性
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            String flymeVersionName = getSystemProperty(prop, get, "ro.build.display.id");
            Logger.info(TAG,"sFlymeVersionName = " + flymeVersionName);

            // getSystemProperty lowercases the value, so a display id containing "Flyme" in any
            // case matches.
            if(TextUtils.isEmpty(flymeVersionName) || !flymeVersionName.contains("flyme")){
                isMeizuPhone = false;
            }else{
                isMeizuPhone = true;
            }


        }catch (Exception e){
            Logger.error(TAG, "getProperty error :" + e.toString());
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return isMeizuPhone;
    }

    /**
     * Returns the digest as 32 hex characters with no separator; NoSuchAlgorithmException is
     * rethrown unchecked.
     */
    public static String md5(byte[] src, boolean upperCase) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src);
            return toHex(md5.digest(), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    private static String getSystemProperty(Properties props, Method method, String key) {
        String value = props.getProperty(key);
        if (value == null) {
            try {
                value = (String)method.invoke((Object)null, new Object[]{key});
            } catch (Exception ignored) {
                ;
            }
        }

        return value != null?value.toLowerCase():value;
    }

    /**
     * Each byte is masked with 255 to get 0..255: -1 becomes 255, giving "ff", and 10 gives "a",
     * padded to "0a". The separator follows every byte, the last one included, so {10, -1} with
     * ":" gives "0a:ff:".
     */
    public static String toHex(byte[] bytes, String seperator, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        byte[] source = bytes;
        int length = bytes.length;

        for(int i = 0; i < length; ++i) {
            byte b = source[i];
            int v = b & 255;
            String hv = Integer.toHexString(v);
            if(upperCase) {
                hv = hv.toUpperCase();
            }

            if(hv.length() == 1) {
                sb.append("0");
            }

            sb.append(hv).append(seperator);
        }

        return sb.toString();
    }

    /**
     * getMethod throws when Build has no public hasSmartBar method, so the result is true only
     * when that method exists; it is never invoked.
     */
    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static Uri buildIntentUri(HashMap<String, String> params, String RequestType) {
        Uri uri = null;
        StringBuilder builder = new StringBuilder("intent://RequestType/?");
        StringBuilder paramsBuilder = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            String key = obj.toString();
            paramsBuilder.append(key);
            paramsBuilder.append("=");
            paramsBuilder.append((String)params.get(key));
            paramsBuilder.append("&");
        }
        return uri;
    }

    /**
     * Uses the same logo for the small and large icon and the default sound only. BigTextStyle
     * lets long messages expand, with the title as the expanded header, and auto-cancel removes
     * the notification when tapped.
     */
    public static Notification buildNotification(Context context, PendingIntent pi, String title, String msg){
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(msg).setBigContentTitle(title);
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setTicker(msg)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setStyle(bigText)
                .build();
    }

    public static void showPushNotification(Context context, PushRecord record) {
        try {
            Logger.verbose(TAG, String.valueOf(record));
            if (record != null) {
                PendingIntent pi;
                // Type 0 opens the target in PushWebActivity with the record's title; any other
                // type treats the target as an intent URI.
                if (record.getType() == 0) {
                    Intent notificationIntent = PushWebActivity.createIntent(context,
                            record.getTitle(), record.getTarget());
                    // The push id is the request code, so records with different ids get separate
                    // PendingIntents, while FLAG_UPDATE_CURRENT refreshes the extras for a
                    // repeated id.
                    pi = PendingIntent.getActivity(context, record.getPushid(),
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // Every occurrence of "pkg" in the trimmed target is replaced by this app's
                    // package name before parsing. A target that names package pkg thus resolves
                    // to the app's own package.
                    Intent notificationIntent = parseTargetIntent(context, record.getTarget().trim()
                            .replace("pkg", context.getPackageName()));
                    pi = PendingIntent.getActivity(context,
                            record.getPushid(),
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Logger.verbose(TAG, notificationIntent.toString());
                }

                Notification notification = buildNotification(context, pi, record.getTitle(), record.getDesc());
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under the push id means a later record with the same id replaces this
                // notification.
                notificationManager.notify(record.getPushid(), notification);
            }
        } catch (URISyntaxException e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Turns the URI into an Intent kept within this app. The selector is cleared and the URI
     * read/write grant flags are stripped. A component in another package is dropped, and the
     * package is set to this app, so resolution stays inside it.
     */
    private static Intent parseTargetIntent(Context context, String target) throws URISyntaxException {
        String packageName = context.getPackageName();
        Intent intent = Intent.parseUri(target, 0);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        if (intent.getComponent() != null
                && !packageName.equals(intent.getComponent().getPackageName())) {
            intent.setComponent(null);
        }
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * Returns "" for a missing key, which isKeyChanged treats as no stored id.
     */
    public static String getPrefString(Context context, String key) {
        initPrefs(context);
        return prefs.getString(key, "");
    }

    public static String getPrefStringWithDefault(Context context, String key, String defaultValue) {
        initPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Every preference method calls this first, because prefs and prefsEditor stay null until it
     * has run once.
     */
    private static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("LormevioPush", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    public static void putPrefString(Context context, String key, String value) {
        initPrefs(context);
        prefsEditor.putString(key, value);
        // commit writes synchronously, and its boolean result is not checked.
        prefsEditor.commit();
    }

    public static void setXiaomiKey(Context context, String key) {
        putPrefString(context, "xiaomi_key", key);
    }

    public static String getXiaomiKey(Context context) {
        return getPrefString(context, "xiaomi_key");
    }

    public static void setGetuiKey(Context context, String key) {
        putPrefString(context, "getui_key", key);
    }

    public static String getGetuiKey(Context context) {
        return getPrefString(context, "getui_key");
    }

    public static void setHuaweiKey(Context context, String key) {
        putPrefString(context, "huawei_key", key);
    }

    public static String getHuaweiKey(Context context) {
        return getPrefString(context, "huawei_key");
    }

    public static String getMeizuKey(Context context) {
        return getPrefString(context, "meizu_key");
    }

    public static void setMeizuKey(Context context, String key) {
        putPrefString(context, "meizu_key", key);
    }

    /**
     *
     * @param context
     * @param key push id
     * @param channel : 0 getui, 1 huawei, 2 xiaomi, 3 meizu
     * @return true 表示当前id和上次记录的不一致，false 则表示和上次记录的一致
     */
    public static boolean updateChannelKey(Context context, String key, int channel) {
        // Each branch compares the key with the one stored for its channel and saves the new one
        // before returning true. An unknown channel number stores nothing and returns false. For
        // example, with stored getui key "" and key "abc", it stores "abc" and returns true; a
        // second call with "abc" returns false.
        if (channel == 0) {
            if (isKeyChanged(key, getGetuiKey(context))) {
                setGetuiKey(context, key);
                return true;
            }
        } else if (channel == 1) {
            if (isKeyChanged(key, getHuaweiKey(context))) {
                setHuaweiKey(context, key);
                return true;
            }
        } else if(channel == 2) {
            if (isKeyChanged(key, getXiaomiKey(context))) {
                setXiaomiKey(context, key);
                return true;
            }
        } else if (channel == 3) {
            if (isKeyChanged(key, getMeizuKey(context))) {
                setMeizuKey(context, key);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports to PushDispatcher only after updateChannelKey has saved a new id, so each change is
     * reported once and repeats are only logged.
     */
    public static void notifyChannelPushId(final Context context, String key, int channel) {
        if (updateChannelKey(context, key, channel)) {
            Logger.info(TAG, "get new channel push id " + key + " call service, " +
                    "@PushChannel channel = " + channel);
            PushDispatcher.getInstance(context).reportPushId(context, key, channel);
        } else {
            Logger.info(TAG, "get a old channel push id = " + key
                    + " , @PushChannel channel = " + channel);
        }
    }

    /**
     * Counts as changed when nothing is stored yet (null or "") or the stored value differs; key
     * is dereferenced only when a stored value exists.
     */
    private static boolean isKeyChanged(String key, String defaultKey) {
        if (TextUtils.isEmpty(defaultKey) || !key.equals(defaultKey)) {
            return true;
        }
        return false;
    }
}
