package com.brasaza.app.util

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

/**
 * View's touch delegate helper
 * 代理 view 的触摸
 *
 */
object TouchDelegateHelper {

    fun delegate(view: View, parent: ViewGroup, expand: Int) {
        delegate(view, parent, expand, expand, expand, expand)
    }

    /**
     * @param view   向某个 view 委托触摸区域
     * @param parent 委托触摸区域
     * @param left   新委托区域的左侧扩展像素
     * @param top    新委托区域的上方扩展像素
     * @param right  新委托区域的右侧扩展像素
     * @param bottom 新委托区域的下方扩展像素
     */
    fun delegate(view: View, parent: ViewGroup, left: Int = 0, top: Int = 0, right: Int=0, bottom: Int=0) {
        // Posted so the hit rect is read after layout; read earlier, it can still be empty.
        view.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.left -= left
            rect.top -= top
            rect.right += right
            rect.bottom += bottom
            //That's it, we are assigning the parent view with TouchDelegate including expanded view
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }
}
