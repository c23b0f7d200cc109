/*
 * Checks DateUtil's display of server UTC timestamps against the current clock, with utc building
 * those timestamps in the server's format, and its conversion of milliseconds to minutes.
 */
package com.pelrorex.tryfits.common.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

/** The times the lists show for the server's UTC timestamps. */
public class DateUtilTest {
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Test
    public void relativeTimeInMinutesThenAsDate() {
        long now = System.currentTimeMillis();
        // Five minutes and one second ago shows as 5 minutes; a time one minute ahead still shows
        // the 1-minute text, and formatTimestamp with false does the same for 30 minutes ahead.
        assertEquals("5分钟前", DateUtil.formatRelativeTime(utc(now - 5 * 60000L - 1000)));
        assertEquals("1分钟前", DateUtil.formatRelativeTime(utc(now + 60000L)));
        assertEquals("1分钟前", DateUtil.formatTimestamp(utc(now + 30 * 60000L), false));
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -400);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long lastYear = noon.getTimeInMillis();
        // A time 400 days back is shown as a plain local yyyy/MM/dd date instead of a relative
        // time.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(lastYear)), DateUtil.formatRelativeTime(utc(lastYear)));
        // A string that does not parse as a timestamp gives an empty string.
        assertEquals("", DateUtil.formatRelativeTime("yesterday"));
    }

    @Test
    public void minutesAreTruncated() {
        // 119999 ms is just under two minutes and gives 1, so minutes are cut down, not rounded;
        // null gives 0.
        assertEquals(1, DateUtil.toMinutes(119999));
        assertEquals(0, DateUtil.toMinutes(null));
    }
}
