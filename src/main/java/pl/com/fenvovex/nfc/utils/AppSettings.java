/*
 * Shared date and time format patterns and timing constants; the "kk" pattern letter gives hours
 * 1–24, and the splash timeout is two 1000 ms seconds, so 2000.
 */
package pl.com.fenvovex.nfc.utils;

public class AppSettings {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy.MM.dd-kk.mm.ss";
    public static final String TIME_FORMAT = "kk:mm:ss";
    public static final int CORRECT_TIME_DIFF = 300;

   private static final int SECOND = 1000;

    public static final int SPLASH_TIMEOUT = SECOND * 2;

}
