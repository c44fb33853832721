/*
 * Sets how long ViewPager page changes animate. It uses reflection to replace the pager's private
 * mScroller field with a FixedSpeedScroller given the requested duration. Any failure, such as the
 * field being absent, is printed, and the pager keeps its own scroller.
 */
package com.brasaza.app.ui.main.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

public class CommonUtils {

    private static FixedSpeedScroller mScroller = null;

    /**
     * 设置ViewPager换页效果
     */
    public static void controlViewPagerSpeed(Context context, ViewPager mViewPager, int time) {
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(context, new DecelerateInterpolator());
            mScroller.setmDuration(time);
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
