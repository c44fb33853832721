/*
 * Shows toast messages through one cached Toast, so each new message replaces the text and
 * duration of the previous toast instead of stacking another one. Both public methods skip null
 * messages and hand off to showToast. showToast also drops a null context, the exact message
 * timeout and three connection-error texts, logging the connection errors with a stack trace.
 */
package com.telmenex.constant

import android.content.Context
import android.util.Log
import android.widget.Toast

object ToastUtil {


    private const val TAG = "ToastUtil"

    /**
     * Built once from the application context and then reused by every later call.
     */
    private var toast: Toast? = null

    private fun showToast(context: Context?, msg: String?, duration: Int) {
        if (context == null) return

        // 过滤掉 timeout 提示
        if (msg == "timeout") return

        // 这里专门看  unexpected end of stream on 怎么发生的
        if (msg?.contains("unexpected end of stream on") == true) {
            // The Exception is only logged, not thrown, so the log records the call stack that
            // produced this message.
            Log.e(TAG, "showToast: $msg", Exception("这里专门看 unexpected end of stream on 怎么发生的"))
            return
        }

        // 这里专门看 Software caused connection abort 怎么发生的
        if (msg?.contains("Software caused connection abort") == true) {
            Log.e(TAG, "showToast: $msg", Exception("这里专门看 Software caused connection abort 怎么发生的"))
            return
        }

        // 这里专门看failed to connect to... 怎么发生的
        if (msg?.contains("failed to connect to") == true) {
            Log.e(TAG, "showToast: $msg", Exception("这里专门看failed to connect to... 怎么发生的"))
            return
        }

        var showStr = Util.nullToDefault(msg)
        if (Util.isNullOrEmpty(showStr)) return
        if (toast == null) {
            toast = Toast.makeText(context.applicationContext, showStr, duration)
        } else {
            toast!!.setText(showStr)
            toast!!.duration = duration
        }
        toast!!.show()
    }


    @JvmStatic
    fun showShortToast(context: Context, msg: String?) {
        if (msg != null) {
            showToast(context, msg, Toast.LENGTH_SHORT)
        }
    }

    fun showLongToast(context: Context, msg: String?) {
        if (msg != null) {
            showToast(context, msg, Toast.LENGTH_LONG)
        }
    }



}
