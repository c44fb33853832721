/*
 * Pager that keeps every touch gesture to itself: each event asks the parent not to intercept, and
 * both handlers return true whatever the superclass decides.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MedalViewPager extends ViewPager {
    public MedalViewPager(Context _context)
    { super(_context); }

    public MedalViewPager(Context context, AttributeSet attrs)
    { super(context, attrs); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        getParent().requestDisallowInterceptTouchEvent(true);
        // The superclass still sees the event so its paging state follows the gesture, but its
        // answer is ignored and touches go to this pager's onTouchEvent.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        getParent().requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(evt);
        return true;
    }
}
