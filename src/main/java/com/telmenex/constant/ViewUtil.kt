/*
 * Helpers for Android views and dialogs that read a view's screen position, run work on the main
 * thread, size a DialogFragment window as a fraction of the display, and compare a child's
 * vertical edges with its parent's drawing rectangle. They share no state and need no call order.
 */
package com.telmenex.constant

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup

object ViewUtil {

    @JvmStatic
    fun getTopInScreen(view: View): Int {
        val topLeftLocation = IntArray(2)
        // Index 0 receives x and index 1 receives y.
        view.getLocationOnScreen(topLeftLocation)
        val top = topLeftLocation[1]
        return top
    }

    @JvmStatic
    fun runOnUIThread(runnable: Runnable?) {
        if (runnable == null)
            return
        // Off the main thread the runnable is queued and runs later; on it, the runnable runs at
        // once, before this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post(runnable)
        }
        else {
            runnable.run()
        }
    }

    /**
     * @param percentWidth  Dialog的宽度，小于1，一般用0.95，5%可以显示遮罩效果
     */
    fun setWindowSize(dialogFragment: DialogFragment, percentWidth: Double, percentHeight: Double) {
        val params = dialogFragment.dialog.window.attributes
        val outMetrics = dialogFragment.context.resources.displayMetrics
        // For example, 1080 pixels at 0.95 gives 1026.0, which toInt truncates to 1026.
        val width = outMetrics.widthPixels * percentWidth
        val height = outMetrics.heightPixels * percentHeight
        params.width = width.toInt()
        params.height = height.toInt()
        dialogFragment?.dialog?.window?.attributes = params
        dialogFragment.dialog.window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun isViewVisible(child: View, parent: ViewGroup): Boolean {
        val scrollBounds = Rect()
        parent.getDrawingRect(scrollBounds)
        val top = child.y
        val bottom = top + child.height
        // Comparisons are strict, so a child whose top equals the rectangle's top counts as not
        // visible.
        if (scrollBounds.top.toFloat() < top && scrollBounds.bottom.toFloat() > bottom) {
            // child is visible
            return true
        } else {
            // child is not visible
            return false
        }
    }

    fun isViewHigher(child : View, parent : ViewGroup) : Boolean {
        val scrollBounds = Rect()
        parent.getDrawingRect(scrollBounds)
        val bottom = child.y + child.height
        // Only the bottom edge is tested; the child's top is ignored.
        if (scrollBounds.bottom.toFloat() > bottom) {
            // child's bottom lies above the parent's visible bottom
            return true
        } else {
            return false
        }
    }

}
