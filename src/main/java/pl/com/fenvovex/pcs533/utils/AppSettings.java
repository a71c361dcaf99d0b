/*
 * Shared constants for timing and for date and time format patterns.
 */
package pl.com.fenvovex.pcs533.utils;

public class AppSettings {

    public static final int SPLASH_TIMEOUT = 2 * 1000;

    /**
     * Max time diff between device and phone (sec)
     */
    public static final int CORRECT_TIME_DIFF = 5 * 60;

    private final static int SECOND= 1000;

    /**
     * With the kk pattern, hours run from 1 to 24, so midnight shows as 24.
     */
    public static final String TIME_FORMAT = "kk:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy.MM.dd-kk.mm.ss";
}
