package com.telmenex.klicenservice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for the legacy request builders of this package.
 */
public class Util {

    /**
     * Appends key=value (value URL-encoded) to url. A url ending in "?" or "&" gets the pair
     * directly, otherwise it is joined with "&" (or "?" when the url has no query yet).
     */
    public static String appendToUrl(String url, String key, Object value) {
        String encoded;
        try {
            encoded = URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = String.valueOf(value);
        }
        String separator;
        if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else if (url.contains("?")) {
            separator = "&";
        } else {
            separator = "?";
        }
        return url + separator + key + "=" + encoded;
    }

    /**
     * Inclusive on both ends: checkInRange(24, 1, 24) is true.
     */
    public static boolean checkInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * Formats milliseconds since the epoch in the default time zone.
     */
    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }
}
