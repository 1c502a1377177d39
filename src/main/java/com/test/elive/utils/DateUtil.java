package com.test.elive.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * time is in milliseconds.
     */
    public static String getStringByTime(String pattern, long time) {
        // A new SimpleDateFormat per call keeps this usable from any thread, as SimpleDateFormat
        // is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05"; hours go past 24 instead of wrapping.
     */
    public static String timeBySecond(int second) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }
}
