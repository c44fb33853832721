/*
 * An auto-scrolling ViewPager that stops its parent from intercepting a gesture from the moment it
 * is pressed until it is released, so swipes inside it are not taken by an enclosing scroller.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

public class CustomAutoScrollViewPager extends AutoScrollViewPager {

    public CustomAutoScrollViewPager(Context context) {
        super(context);
    }

    public CustomAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Interception by this pager itself is still decided by the superclass.
        return super.onInterceptTouchEvent(event);
    }
}
