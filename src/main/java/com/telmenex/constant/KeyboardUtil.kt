/*
 * Shows and hides the soft keyboard through InputMethodManager. Showing makes the EditText
 * focusable and requests focus first, either directly or after a 200 ms Timer. Whether the
 * keyboard is visible is inferred from the decor view's height minus the bottom of its visible
 * frame and the navigation-bar height.
 */
package com.telmenex.constant

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.util.Timer
import java.util.TimerTask

/**
 * 软键盘相关
 */
object KeyboardUtil {

    val TAG = KeyboardUtil::class.java.simpleName

    init {
        if (TAG == null)
            throw NullPointerException()
    }

    /**
     * 显示软键盘
     */
    fun showKeyboard(editText: EditText) {
        showKeybord(editText, editText.context)
    }

    fun showKeybord(mEditText: EditText, mContext: Context) {
        // focusableInTouchMode is needed for requestFocus to work in touch mode. An exception from
        // requestFocus is only logged, so showSoftInput still runs.
        mEditText.isFocusable = true
        mEditText.isFocusableInTouchMode = true

        try {
            mEditText.requestFocus()
        } catch (e: Exception) {
            Log.e(TAG, TAG, e)
        }

        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, 0)
    }

    /**
     * 延迟显示软键盘
     */
    fun showKeyboardDelay(editText: EditText) {
        showKeyBoardDelay(editText.context, editText)
    }

    /**
     * Each call creates a new Timer. About 200 ms later its task posts the keyboard request to the
     * main thread and cancels the timer.
     */
    fun showKeyBoardDelay(context: Context, mEditText: EditText) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the view work is posted back to the
                // view's thread.
                mEditText.post { showKeybord(mEditText, context) }
                timer.cancel()
            }
        }, 200)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeybord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * 软键盘显示时将其隐藏
     */
    fun hideKeybord(mContext: Activity, mEditText: EditText) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isSoftShowing(mContext)) {
            // toggleSoftInput flips the current state, so it is called only when the keyboard is
            // judged visible.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }

    fun isSoftShowing(mContext: Activity): Boolean {
        //获取当前屏幕的大小
        val height = mContext.window.decorView.height
        //获取整个应用主题大小
        val rect = Rect()
        mContext.window.decorView.getWindowVisibleDisplayFrame(rect)
        // Any nonzero remainder means showing. For example, decor height 2000, visible bottom 1100
        // and no navigation bar give 900, so true.
        return height - rect.bottom - getSoftButtonsBarHeight(mContext) != 0
    }

    @TargetApi(17)
    private fun getSoftButtonsBarHeight(mContext: Activity): Int {
        val metrics = DisplayMetrics()
        //这个方法获取可能不是真实屏幕的高度
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        //获取当前屏幕的真实高度
        mContext.windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        // The gap between real and usable display height is taken as the navigation bar's height.
        // getRealMetrics needs API 17.
        return if (realHeight > usableHeight) {
            realHeight - usableHeight
        } else {
            0
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeybord(activity: Activity) {

        //强制隐藏键盘
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing unless there is a focused view with a window token to pass to
        // hideSoftInputFromWindow.
        if (imm.isActive && activity.currentFocus != null) {
            if (activity.currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }
    }
}
