/*
 * Handles the daily reminder alarm: it reschedules the next one where needed, then posts a
 * notification that opens HomeActivity, with a message picked by weekday index.
 */
package com.lormevio.sports.fitness.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class LoongggAlarmReceiver extends BroadcastReceiver {

    /**
     * AlarmScheduler builds its reminder PendingIntents with this action, for both scheduling and
     * cancelling.
     */
    public static final String ALARM_ACTION = "com.js.jstry.alarm";

    @Override
    public void onReceive(Context context, Intent intent) {

        // 用户开了闹钟，每次闹钟响了完了之后设置下一次
        long alarmTime = System.currentTimeMillis();
        // Below API 19 AlarmScheduler sets a daily repeating alarm, so only the one-shot setExact
        // path needs rescheduling here; the next alarm fires at now plus 86,400,000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            com.lormevio.sports.fitness.device.AlarmScheduler.scheduleAlarm(context,
                    alarmTime, intervalMillis);
        }

        this.showNotification(context);
    }

    private void showNotification(Context context) {

        Intent it = new Intent(context, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it, 0);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        // The weekday index must fall in 0..6, the bounds of the seven-entry messages array.
        style.bigText(messages[NetworkUtils.getWeekDayIndex()]).setBigContentTitle(title);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(messages[NetworkUtils.getWeekDayIndex()])
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setStyle(style)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1001 makes each reminder replace one still showing rather than stack.
        notificationManager.notify(notificationId, notification);
    }

    private final int notificationId = 1001;

    private final String title = "Try";
    /**
     * Seven entries, one per weekday; entry 1 speaks of the week starting and entry 5 of Friday.
     */
    private final String[] messages = new String[]{
            "总结一下本周的训练成果，再练一组吧。"
            , "新的一周开始了，快来训练一下吧。"
            , "虽然很辛苦，但是今天不要放弃训练哦。"
            , "这周已经过去一半了，快来训练庆祝一下吧。"
            , "练起来，只有汗水才是你的解药。"
            , "今天是周五，可别忘了你和Try还有一个约会哦。"
            , "休息日还能坚持训练，你已经把其他人甩在后面了。"
    };

    /**
     * 1000*60*60*24 = 86,400,000 ms, one day; it fits in int before widening to long.
     */
    private final long intervalMillis = 1000 * 60 * 60 * 24;
}
