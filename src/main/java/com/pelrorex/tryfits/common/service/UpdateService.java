/*
 * Downloads an APK on the IntentService worker thread and can hand it to the system installer.
 * start packs the URL, version, FileProvider authority, icon and two flags into an Intent;
 * onHandleIntent streams the response body into update_<version>.apk in the external cache
 * directory, updating a progress notification when notify is set, then calls install when the
 * install flag is set. Intents are handled one at a time, so a second start waits until the first
 * download ends.
 */
package com.pelrorex.tryfits.common.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.pelrorex.tryfits.common.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包到外部缓存目录，下载完成后请系统安装。authority 为 FileProvider 的 authority。
 */
public class UpdateService extends IntentService {

    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_VERSION = "version";
    private static final String EXTRA_AUTHORITY = "authority";
    private static final String EXTRA_ICON = "icon";
    private static final String EXTRA_NOTIFY = "notify";
    private static final String EXTRA_INSTALL = "install";
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 3001;

    public UpdateService() {
        super(TAG);
    }

    /**
     * @param notify  下载时在通知栏显示进度
     * @param install 下载完成后请系统安装
     */
    public static void start(Context context, String url, String version, String authority, int icon, boolean notify, boolean install) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_AUTHORITY, authority);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_NOTIFY, notify);
        intent.putExtra(EXTRA_INSTALL, install);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Guards against a null intent being delivered to the service.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        boolean notify = intent.getBooleanExtra(EXTRA_NOTIFY, false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is created even when notify is false but used only when it is true; the icon
        // falls back to 0 if the extra is missing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(intent.getIntExtra(EXTRA_ICON, 0))
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
        // From Android O a notification needs an existing channel, so the channel is created
        // before the first progress update.
        if (notify && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // The file name depends only on the version, so downloading the same version again
        // overwrites the earlier file.
        File apk = new File(getExternalCacheDir(), "update_" + intent.getStringExtra(EXTRA_VERSION) + ".apk");
        Response response = null;
        FileOutputStream out = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A failed HTTP status or a missing body ends without installing; the finally block
            // still runs and cancels the notification.
            if (!response.isSuccessful() || response.body() == null) {
                Logger.error(TAG, "下载失败：" + response.code());
                response.close();
                return;
            }
            // contentLength is -1 when the server sends no length, which leaves total not
            // positive.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Computed in long so done*100 cannot overflow; for example 3,000,000 of
                // 12,000,000 bytes gives 25, and with an unknown length percent stays 0 while the
                // bar is shown as indeterminate.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Notifying only when the percent changes limits updates to roughly one per
                // percent instead of one per 8 KB buffer.
                if (notify && percent != lastPercent) {
                    lastPercent = percent;
                    manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, total <= 0).build());
                }
            }
            // Closed here so the file is complete before install; the finally block closes again
            // through closeQuietly.
            out.close();
            response.close();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            // The return skips install, but the finally block still runs first.
            return;
        } finally {
            closeQuietly(out);
            closeQuietly(response);
            if (notify) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
        // Reached only when the download loop finished without an exception or an early return.
        if (intent.getBooleanExtra(EXTRA_INSTALL, false)) {
            install(apk, intent.getStringExtra(EXTRA_AUTHORITY));
        }
    }

    /**
     * Accepts null and logs instead of throwing, so one failing close does not stop the other
     * cleanup steps in the finally block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void install(File apk, String authority) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a file URI cannot be passed to another app, so a content URI from
        // FileProvider with a read grant is used; authority must match a provider declared by this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, authority, apk);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // The activity is started from a Service, not an Activity, so the new-task flag is needed.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
