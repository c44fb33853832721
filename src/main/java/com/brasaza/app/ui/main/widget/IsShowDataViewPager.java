/*
 * ViewPager that decides when to take touch gestures away from its pages. Gestures starting less
 * than 181 dp from the top are never intercepted and stay with the children. Below that line,
 * mostly vertical drags go to the normal ViewPager logic, while mostly horizontal drags are
 * intercepted only when Utils.isShowDataFragment returns true for the context. The start point
 * recorded on ACTION_DOWN is shared by the later MOVE and UP checks, and an
 * IllegalArgumentException from the superclass is swallowed so a bad event never crashes the
 * gesture.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brasaza.app.ui.main.interfaces.FragmentTouchListener;
import com.brasaza.app.ui.main.tools.Utils;
import com.brasaza.app.util.ScreenUtils;

public class IsShowDataViewPager extends ViewPager {

    /**
     * Kept for the dp conversion and the Utils.isShowDataFragment check that run on each touch
     * event.
     */
    private Context context;
    private FragmentTouchListener fragmentTouchListener;

    public void setFragmentTouchListener(FragmentTouchListener fragmentTouchListener) {
        this.fragmentTouchListener = fragmentTouchListener;
    }

    public IsShowDataViewPager(Context context) {
        super(context);
        this.context = context;
    }


    public IsShowDataViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    //用来存储按下时触摸点的坐标
    float startX;
    /**
     * Set only on ACTION_DOWN, so MOVE and UP events measure against the gesture's starting point.
     */
    float startY;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            //手指按住
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // The threshold is converted from dp on every event; returning false here leaves
                // the whole gesture to the child views.
                if (startY<ScreenUtils.dpToPx(context,181))return false;
                break;
            //手指移动
            case MotionEvent.ACTION_MOVE:
                if (startY<ScreenUtils.dpToPx(context,181)) {
                    return false;
                }
                //移动大于8像素时处理，横向滑动只在数据页时拦截
                if (Math.abs(ev.getX() - startX) > 8 || Math.abs(ev.getY() - startY) > 8) {
                    // Both deltas are absolute, e.g. dx 20 and dy 5 count as horizontal and go
                    // through the data-page check, while dx 3 and dy 6 stay within 8 pixels and
                    // fall through to the ACTION_UP block.
                    if (Math.abs(ev.getX() - startX) < Math.abs(ev.getY() - startY)) {
                        // A swallowed exception falls through to the ACTION_UP block and then to
                        // the final super call, which gives the superclass another try with the
                        // same event.
                        try {
                            return super.onInterceptTouchEvent(ev);
                        } catch (IllegalArgumentException e) {
                            // 继续按抬起的逻辑重试
                        }
                    }else {
                        if (!Utils.isShowDataFragment(context)){
                            return false;
                        }
                        try {
                            return super.onInterceptTouchEvent(ev);
                        } catch (IllegalArgumentException e) {
                            // 继续按抬起的逻辑重试
                        }
                    }
                }
                // fall through
            case MotionEvent.ACTION_UP:
                // Reached by ACTION_UP and by MOVE events that did not return above, so the same
                // rules are checked again.
                if (startY<ScreenUtils.dpToPx(context,181))return false;
                //移动大于8像素时处理，横向滑动只在数据页时拦截
                if (Math.abs(ev.getX() - startX) > 8 || Math.abs(ev.getY() - startY) > 8) {
                    if (Math.abs(ev.getX() - startX) < Math.abs(ev.getY() - startY)) {
                        try {
                            return super.onInterceptTouchEvent(ev);
                        } catch (IllegalArgumentException e) {
                            // 交给下面的调用重试
                        }
                    }else {
                        if (!Utils.isShowDataFragment(context)){
                            return false;
                        }
                        try {
                            return super.onInterceptTouchEvent(ev);
                        } catch (IllegalArgumentException e) {
                            // 交给下面的调用重试
                        }
                    }
                }
        }
        // Handles ACTION_DOWN below the threshold, all other actions and every retry; a second
        // exception yields false, meaning no interception.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
