/*
 * A ViewPager whose swipe handling can be switched off, so that while isCanScroll is false pages
 * change only through code.
 */
package com.brasaza.app.ui.account.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NotSlidingViewPager : ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes until a caller sets this to true.
     */
    var isCanScroll = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isCanScroll) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false means the pager never intercepts, so touches go on to child views
        // instead of being taken for paging.
        return if (!isCanScroll) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
