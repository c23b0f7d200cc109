/*
 * Converts epoch-day counts, epoch milliseconds and ISO-style strings into dates and display text,
 * mostly relative labels such as "N分钟前" or "N小时前" and month/day strings. Parsed ISO strings and
 * epoch-day values are shifted by the default time zone's raw offset before Calendar reads their
 * fields. Every method that formats through a shared static SimpleDateFormat uses that same
 * instance, so a change made to one affects every caller.
 */
package com.pelrorex.tryfits.common.utils;

import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

// 日期工具类
public class DateUtil {

    // 每一小时的毫秒数
    private static final int MILLIS_PER_HOUR = 3600000;
    // 1天
    private static final int MILLIS_PER_DAY = 86400000;

    /**
     * The quoted 'Z' is a literal character, not a zone, so parsing reads the digits in the
     * default time zone. ISO_UTC_FORMAT has the same pattern, and so do the MM/dd and yyyy/MM/dd
     * pairs below.
     */
    public static SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static SimpleDateFormat MONTH_DAY_TIME_WIDE_FORMAT = new SimpleDateFormat("MM/dd  HH:mm");
    public static SimpleDateFormat YEAR_MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
    public static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat YEAR_MONTH_DAY_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat ISO_UTC_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static SimpleDateFormat MONTH_DAY_NO_YEAR_FORMAT = new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat YEAR_MONTH_DAY_NO_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * Unlike the quoted-Z patterns, ZZZ reads or writes a numeric offset such as +0800.
     */
    public static SimpleDateFormat ISO_OFFSET_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
    /**
     * The two spaces between date and time are part of the output, as in the wide formats above.
     */
    public static SimpleDateFormat DASH_MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd  HH:mm");

    // 获取计划实体中的星期，通过从时间中拿到星期
    public static int getScheduleWeekDay(ScheduleBean schedule) {
        // 0 is returned when there are no stages or no plans; Calendar weekdays run from 1
        // (Sunday) to 7, so 0 never collides with a real day.
        int weekDay = 0;

        List<ScheduleStageBean> stages = schedule.getStages();
        if (stages != null && stages.size() != 0) {
            List<PlanInfoBean> plans = stages.get(0).getPlans();

            if (plans != null && plans.size() != 0) {
                // getDay is taken as a day count since the epoch, and the long cast keeps the
                // product from overflowing int. Subtracting the raw offset moves UTC midnight to
                // local midnight: day 1 at UTC+8 gives 86400000 - 28800000 = 57600000, which is
                // 1970-01-02 00:00 local.
                long timestamp = plans.get(0).getDay() * (long) MILLIS_PER_DAY - TimeZone.getDefault().getRawOffset();
                Date d = new Date(timestamp);
                YEAR_MONTH_DAY_TIME_FORMAT.format(d);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // The Calendar uses the default zone, so the weekday matches the local midnight
                // computed above.
                weekDay = cal.get(Calendar.DAY_OF_WEEK);
            }
        }

        return weekDay;
    }

    // 毫秒数转分钟数
    public static int toMinutes(Integer milli) {
        if (milli == null) return 0;
        // Integer division truncates, so 119999 ms gives 1 and anything under 60000 gives 0.
        return milli / (60 * 1000);
    }

    // 格式化显示的时间
    public static String formatRelativeTime(String UTCTime) {
        // Stays empty and is returned as is when parsing fails.
        String longTime = "";
        SimpleDateFormat sdf = DateUtil.ISO_UTC_FORMAT;
        try {
            // 获取到时间的毫秒数
            long time = sdf.parse(UTCTime).getTime() + TimeZone.getDefault().getRawOffset();
            // 得到现在的时间戳到目标时间的时间戳的差值
            long interval = System.currentTimeMillis() - time;

            // The year, month and day of the target and of now are read separately so that "hours
            // ago" is only used when both fall on the same calendar day.
            Calendar calendar = Calendar.getInstance();
            // 计算出目标时间的年，月，日
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // 计算出现在的年，月/日
            calendar.setTimeInMillis(System.currentTimeMillis());
            int yearNow = calendar.get(Calendar.YEAR);
            int monthNow = calendar.get(Calendar.MONTH);
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

            // tolerate a target time up to 3 minutes in the future
            if (interval >= -3 * 60 * 1000) {
                // Up to 3 minutes ahead the interval is negative, and a sub-minute gap divides to
                // 0; both are clamped to 1, so -60000 ms or 30000 ms both show "1分钟前".
                if (interval < MILLIS_PER_HOUR) {
                    // less than one hour, return minutes
                    long min = interval / (1000 * 60) > 0 ? interval / (1000 * 60) : 1;
                    return min + "分钟前";
                } else if (interval < MILLIS_PER_DAY && yearNow == year && monthNow == month && dayNow == day) {
                    // less than one day and in same day return hours
                    long hour = interval / MILLIS_PER_HOUR == 0 ? 1 : interval / MILLIS_PER_HOUR;
                    return hour + "小时前";
                }
            }

            // over one day, or across the day boundary return month and day
            if (year == yearNow) {
                // Reached for anything older than a day, more than 3 minutes ahead, or under a day
                // but on another date: 2 hours ago across midnight shows MM/dd, not "2小时前".
                longTime = MONTH_DAY_NO_YEAR_FORMAT.format(new Date(time));
            } else {
                // return year month and day
                longTime = YEAR_MONTH_DAY_NO_TIME_FORMAT.format(new Date(time));
            }
        } catch (ParseException e) {
            // On a parse failure only a log line is written, and the caller gets "".
            DummyLog.log("时间解析出错了");
        }
        return longTime;
    }

    /**
     * Parses and shifts the string like formatRelativeTime, but always shows the absolute month,
     * day and time after a fixed label, with a single space; parse failure yields "".
     */
    public static String formatRunningTime(String UTCTime) {
        String longTime = "";
        try {
            long time = DateUtil.ISO_UTC_FORMAT.parse(UTCTime).getTime() + TimeZone.getDefault().getRawOffset();
            longTime = "Try跑步 " + MONTH_DAY_TIME_FORMAT.format(new Date(time));
        } catch (ParseException e) {
            DummyLog.log("时间解析出错了");
        }
        return longTime;
    }

    //return format timestamp.
    //example: 2016-07-15 TIME: 21:47  showTime==True  return 07/15  21:47
    //example: 2016-07-15 TIME: 21:47  showTime==False return 07/15
    //example: 2017-07-15 TIME: 21:47  showTime==True  return 2017/07/15  21:47
    //example: 2017-07-15 TIME: 21:47  showTime==False return 2017/07/15
    public static String formatTimestamp(String timestamp, boolean showTime) {
        String longTime = "";
        SimpleDateFormat sdf = DateUtil.ISO_FORMAT;
        try {
            long time = sdf.parse(timestamp).getTime() + TimeZone.getDefault().getRawOffset();
            long now = System.currentTimeMillis();
            long interval = now - time;
            // Anything more than an hour ahead gets the full year form whatever showTime is, so
            // such times are never shown as a relative label.
            if (interval < -1 * MILLIS_PER_HOUR) {
                // more than one hour in the future, return month, day and time with year
                return YEAR_MONTH_DAY_TIME_FORMAT.format(new Date(time));
            }
            if (!showTime) {
                // Between one hour ahead and one minute ago the minute count is 0 or negative and
                // is clamped to 1.
                if (interval < MILLIS_PER_HOUR) {
                    // less than one hour, return minutes
                    long min = interval / (1000 * 60) > 0 ? interval / (1000 * 60) : 1;
                    return min + "分钟前";
                } else if (interval < MILLIS_PER_DAY) {
                    // less than one day, return hour
                    long hour = interval / MILLIS_PER_HOUR == 0 ? 1 : interval / MILLIS_PER_HOUR;
                    return hour + "小时前";
                }
            } else {
                // With showTime, anything within 24 hours shows only HH:mm, even if it fell on the
                // previous calendar day.
                if (interval < MILLIS_PER_DAY) {
                    // less than one day, return time of day
                    return TIME_FORMAT.format(new Date(time));
                }
            }
            // Only the year is compared here; the month and day are not checked, so an older date
            // in the current year omits the year.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(now);
            int thisYear = calendar.get(Calendar.YEAR);
            if (year == thisYear) {
                // return month and day
                longTime = showTime ? MONTH_DAY_TIME_WIDE_FORMAT.format(new Date(time)) :
                        MONTH_DAY_FORMAT.format(new Date(time));
            } else {
                // return year month and day
                longTime = showTime ? YEAR_MONTH_DAY_TIME_FORMAT.format(new Date(time)) :
                        YEAR_MONTH_DAY_FORMAT.format(new Date(time));
            }
        } catch (ParseException e) {
            // Parse failure leaves longTime empty.
            DummyLog.log("时间解析出错了");
        }
        return longTime;
    }

    // 返回一年的月份
    public static int getMonthOfYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar.MONTH is zero-based, so January comes back as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    // 返回 月-日 时:分
    public static String formatMonthDayTime(long timeMillis) {

        // Fields come from the default time zone; the result looks like "07-15  21:47".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        Date date = calendar.getTime();

        return DASH_MONTH_DAY_TIME_FORMAT.format(date);
    }

    // 返回当前的日期天数
    public static int getEpochDay() {
        Calendar today = Calendar.getInstance();
        // Adding the raw offset makes days roll over at local midnight instead of UTC. For
        // example, 1970-01-02 03:00 at UTC+8 is 68400000 ms, and (68400000 + 28800000) / 86400000
        // = 1. getScheduleWeekDay turns such a day count back into milliseconds. The raw offset
        // leaves out daylight saving.
        return (int) ((today.getTime().getTime() + TimeZone.getDefault().getRawOffset()) / MILLIS_PER_DAY);
    }

    //由时间戳判断是否已经过去的时间..
    // 是否过期
    public static boolean isPast(String timeStamp) {
        // The string must hold epoch milliseconds; non-numeric text or null makes Long.parseLong
        // throw NumberFormatException.
        long timeMillis = Long.parseLong(timeStamp);
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(timeMillis);

        Date time = newCalendar.getTime();
        Date now = new Date();

        // after is strict, so a time equal to now is not past.
        return now.after(time);
    }

    /**
     * Keeps today's date and sets the given hour and minute with seconds 0; the milliseconds keep
     * their value from the moment of the call.
     */
    public static long getTodayMillisAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);

        return calendar.getTimeInMillis();
    }

    public static String getTodayDateString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Month and day are not zero-padded, so 5 July 2016 gives "2016/7/5".
        return "" + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatHourMinute(long timeMillis) {
        // A new formatter is built on each call instead of sharing a static one.
        SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm"); // 24小时制

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        Date date = calendar.getTime();

        return hourMinuteFormat.format(date);
    }

    // 返回该时间的小时
    public static int getHourOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        // HOUR_OF_DAY is the 24-hour clock value, 0 to 23, in the default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        return calendar.get(Calendar.MINUTE);
    }
}
