package net.base.component.utils;

import java.sql.Timestamp;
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
}
