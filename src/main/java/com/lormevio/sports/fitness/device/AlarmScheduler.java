/*
 * Sets and cancels two wake-up alarms by wall-clock time: the reminder, delivered with
 * LoongggAlarmReceiver's action, and a location alarm with its own action and request code. Each
 * method rebuilds a PendingIntent with the same request code and action, which is how cancel
 * matches the alarm that was set. From API 19 alarms fire once and must be rescheduled; below that
 * they repeat.
 */
package com.lormevio.sports.fitness.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormevio.sports.fitness.broadcast.LoongggAlarmReceiver;

public class AlarmScheduler {

    /**
     * Distinct request codes keep the reminder and location PendingIntents apart.
     */
    public final static int ALARM_REQUEST_CODE = 1000;
    public final static int LOCATION_REQUEST_CODE = 2000;

    public static void cancelAlarm(Context context) {
        // 取消的时候两个参数必须要和设置的时候的参数一样，否则取消不掉
        PendingIntent sender = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE,
                    new Intent(LoongggAlarmReceiver.ALARM_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Trigger time is alarmTime + intervalMillis; for example, now plus 86,400,000 fires 24 hours
     * later. Scheduling again replaces the earlier alarm for this PendingIntent.
     */
    public static void scheduleAlarm(Context context, long alarmTime, long intervalMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE,
                    new Intent(LoongggAlarmReceiver.ALARM_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);

        // API19之后的闹钟的触发会变得不精准
        // 如果需要精准的定时提醒的话要使用AlarmManager.setExact和AlarmManager.setExactAndAllowWhileIdle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime + intervalMillis, pendingIntent);
        } else {
            // The repeat period is always INTERVAL_DAY here, whatever intervalMillis is.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime + intervalMillis,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public static void scheduleLocationAlarm(Context context, long alarmTime, long intervalMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, LOCATION_REQUEST_CODE,
                new Intent("com.js.jstry.location"), PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime + intervalMillis, pendingIntent);
        } else {
            // Unlike the reminder, the location alarm repeats every intervalMillis.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime + intervalMillis,
                    intervalMillis, pendingIntent);
        }
    }

    /**
     * The action string must stay the same as in scheduleLocationAlarm, or the cancel finds
     * nothing.
     */
    public static void cancelLocationAlarm(Context context) {
        PendingIntent sender = PendingIntent.getBroadcast(context, LOCATION_REQUEST_CODE,
                new Intent("com.js.jstry.location"), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
