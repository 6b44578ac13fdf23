/*
 * Shared constants: network timeouts in milliseconds, charset names, and durations expressed in
 * seconds.
 */
package com.app.config;

public class AppConstants {

    public final static String logTag = "log";

    /**
     * 15 * 1000 = 15000 ms, i.e. 15 seconds.
     */
    public final static int connectTimeout = 15 * 1000;
    public final static int readTimeout = 15 * 1000;

    public final static String charsetUtf8 = "UTF-8";
    public final static String charsetUtf16 = "UTF-16";

    public final static long minuteSeconds = 60;
    public final static long hourSeconds = 60 * minuteSeconds;
    public final static long daySeconds = 24 * hourSeconds;
    public final static long thirtyDaySeconds = 30 * daySeconds;
    /**
     * Twelve 30-day months: 12 * 30 * 86400 = 31,104,000 seconds, which is 360 days rather than a
     * calendar year.
     */
    public final static long yearSeconds = 12 * thirtyDaySeconds;

}
