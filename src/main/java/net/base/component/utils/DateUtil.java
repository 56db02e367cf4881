package net.base.component.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them.
 */
public class DateUtil {

    /**
     * The time in the pattern (SimpleDateFormat), e.g. "yyyy-MM-dd"; empty for no time.
     */
    public static String formatTimestamp(Timestamp time, String pattern) {
        return time == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /**
     * The date in the pattern (SimpleDateFormat).
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The calendar days between today and the time ("yyyy-MM-dd HH:mm:ss"), either way.
     */
    public static int daysBetween(String time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long from = day.parse(day.format(new Date())).getTime();
            return (int) Math.abs(Math.round((day.parse(time).getTime() - from) / 86400000.0));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The time ("yyyy-MM-dd HH:mm:ss") as "今天 HH:mm" when it is today, else its day.
     */
    public static String translateDate2(String time) {
        if (time == null || time.length() < 16) {
            return time;
        }
        String today = formatDate(new Date(), "yyyy-MM-dd");
        return time.startsWith(today) ? "今天 " + time.substring(11, 16) : time.substring(0, 10);
    }

    /**
     * The day of the time ("yyyy-MM-dd"); empty for no time.
     */
    public static String timestampToDate(Timestamp time) {
        return formatTimestamp(time, "yyyy-MM-dd");
    }

    /**
     * Whether the second time ("yyyy/MM/dd HH:mm") is later than the first.
     */
    public static boolean timeComparison(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        try {
            return format.parse(end).after(format.parse(start));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The day of the time ("yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd"); null for no time.
     */
    public static String timesimple(String time) {
        return time == null ? null : time.substring(0, 10);
    }
}
