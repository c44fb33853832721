package com.brasaza.app.util;

/**
 * Date formatting of the old screens, through the library's formatter.
 */
public class Util {

    public static String formatDate(long timeMillis) {
        return com.telmenex.constant.Util.formatDate(timeMillis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long timeMillis, String pattern) {
        return com.telmenex.constant.Util.formatDate(timeMillis, pattern);
    }
}
