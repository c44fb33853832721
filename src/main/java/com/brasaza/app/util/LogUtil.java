/*
 * Forwards an error message and its tag to Log.e, adding nothing else.
 */
package com.brasaza.app.util;

import com.telmenex.logex.Log;

public class LogUtil {
    public static void logE(String TAG, String text) {
        Log.e(TAG, text);
    }
}
