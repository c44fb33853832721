package com.brasaza.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers of the older screens and services (times in milliseconds, local time zone).
 */
public class Util {

    public static String formatDate(long timeMillis) {
        return com.telmenex.constant.Util.formatDate(timeMillis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long timeMillis, String pattern) {
        return com.telmenex.constant.Util.formatDate(timeMillis, pattern);
    }

    /** Calendar days from the start's day to the end's day, e.g. 2 from Monday 23:00 to Wednesday 01:00. */
    public static int getIntervalDays(long startMillis, long endMillis) {
        return (int) Math.round((startOfDay(endMillis) - startOfDay(startMillis)) / (24 * 3600 * 1000.0));
    }

    /** The time the text gives in the pattern, or -1 when it can't be read. */
    public static long parseString2DateTimeInMillis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
