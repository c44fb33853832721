/*
 * A ViewPager whose touch handling can be switched off: scrollable blocks its own touch handling
 * and the interception of taps, and scrollToucheAble stops drags from being intercepted.
 */
package com.yj.xxxbanner.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 轮播图广告
 */
class BannerViewPager : ViewPager {

    private var startX: Float = 0.toFloat()

    /**
     * When false, onTouchEvent returns false and short taps are not intercepted. It is set through
     * setScrollable.
     */
    private var scrollable = true
    /**
     * When false, ACTION_MOVE is never intercepted, so drags stay with the child views instead of
     * paging.
     */
    var scrollToucheAble = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Read as !scrollable || (currentItem == 0 && childCount == 0), so an empty pager on page
        // 0 also ignores touches.
        return if (!scrollable || currentItem == 0 && childCount == 0) {
            false
        } else super.onTouchEvent(ev)

    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> startX = ev.x

            // An up event less than 5 px from the down point counts as a tap. Longer moves fall
            // through to the default interception.
            MotionEvent.ACTION_UP -> {
                val endX = ev.x
                // 视为点击时的处理
                if (Math.abs(endX - startX) < 5) {
                    return if (!scrollable || currentItem == 0 && childCount == 0) false else super.onInterceptTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_MOVE -> return if (!scrollToucheAble) false else super.onInterceptTouchEvent(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

}
