/*
 * Shows toasts only when the app reports debug mode, and prefixes each message with "DEBUG: ". One
 * static Toast is reused, so a new message replaces the text of the previous one instead of
 * queuing behind it.
 */
package com.brasaza.app.util;

import android.content.Context;
import android.widget.Toast;

import com.telmenex.constant.Util;
import com.brasaza.app.App;

/**
 * 测试用，显示Toast
 */
public class ToastDebug {

    /**
     * Shared across all calls. It is created from the application context, so it holds no
     * reference to an Activity.
     */
    private static Toast toast = null;

    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }

        // Assumes the application object is App; any other Application class makes this cast
        // throw.
        if (!((App) (context.getApplicationContext())).isIsDebug()) {
            return;
        }
        // Null is first mapped to a default, then empty text is dropped so that the prefix is
        // never shown on its own.
        msg = Util.INSTANCE.nullToDefault(msg);
        if (Util.INSTANCE.isNullOrEmpty(msg)) {
            return;
        }
        msg = "DEBUG: " + msg;
        if (null == toast) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }
}
