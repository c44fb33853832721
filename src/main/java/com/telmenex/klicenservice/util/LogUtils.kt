package com.telmenex.klicenservice.util

import android.util.Log

/**
 * Logcat wrapper. Debug messages are written only after init(true); errors are always written.
 */
object LogUtils {

    private const val TAG = "LogUtils"

    private var isDebug = false

    fun init(debug: Boolean) {
        isDebug = debug
    }

    fun d(msg: String?) {
        if (isDebug) {
            Log.d(TAG, msg ?: "null")
        }
    }

    fun e(throwable: Throwable?, msg: String?) {
        Log.e(TAG, msg ?: "null", throwable)
    }
}
