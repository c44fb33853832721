/*
 * Holds two identity hooks taking a context; checkChanged does nothing and refreshIdentity only
 * writes a debug log.
 */
package com.brasaza.app.helpers;

import android.content.Context;

import com.telmenex.logex.Log;

public class IdentityManager {
    private static final String TAG = "IdentityManager";

    public static void checkChanged(Context context) {

    }


    public static void refreshIdentity(Context context) {
        Log.d(TAG, "refreshIdentity 重新刷新身份");

    }
}
