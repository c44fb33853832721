/*
 * Lets the refresh layout take over a gesture only when it moves more vertically than
 * horizontally, so horizontal swipes reach child views.
 */
package com.brasaza.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.brasaza.app.widget.refresh.SwipeRefreshView

class SwipeRefreshCompatView(ctx: Context, attrs: AttributeSet) : SwipeRefreshView(ctx, attrs) {

    private var startX = 0F
    private var startY = 0F

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action
        if (action == MotionEvent.ACTION_DOWN) {
            // Stores the touch-down point as the origin for the direction check on later moves.
            startX = ev!!.x
            startY = ev.y
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Compares the distance moved on each axis since the down point. For example, 30px
            // right and 10px down gives false, so the child keeps the gesture. A tie also goes to
            // the child.
            return if (Math.abs(ev!!.y - startY) > Math.abs(ev.x - startX)) {
                super.onInterceptTouchEvent(ev)
            } else {
                false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
