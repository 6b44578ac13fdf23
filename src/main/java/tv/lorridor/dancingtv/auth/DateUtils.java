/*
 * Formats a Date as a fixed-pattern timestamp in the device's default time zone.
 */
package tv.lorridor.dancingtv.auth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for log and debug text.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats in the default time zone, e.g. "2016-03-01 18:30:00". A new formatter is made on
     * each call because SimpleDateFormat is not thread-safe.
     */
    public static String formatDate(Date date) {
        // Locale.US keeps the digits and separators ASCII whatever language the device uses.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }
}
