/*
 * Dims ViewPager pages as they slide away from the centre by setting their alpha from the page
 * position. setup builds the helper, and its constructor installs the page transformer straight
 * away.
 */
package com.brasaza.app.ui.main.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerDarkHelper {

    public static final float MAX_Alpha = 0.5f;
    public static final float POSITION_THRESHOLD = 0.5f;

    private final ViewPager viewPager;

    /**
     * 对 viewPager 设置翻页时慢慢变暗的特效
     */
    public static ViewPagerDarkHelper setup(ViewPager viewPager) {
        return new ViewPagerDarkHelper(viewPager);
    }

    public static final String TAG = "ViewPagerDarkHelper";

    private ViewPagerDarkHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
        init();
    }

    private void init() {
        // true requests reverse drawing order. Alpha is 1 minus MAX_Alpha times the distance from
        // the centre: position -0.5 and position 0.5 both give 0.75, and position -1 gives 0.5.
        // Pages with position below -1, or at 1 and above, keep whatever alpha they last had.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1f) { // [-Infinity,-1)
                } else if (position < 0f) { // [-1,0)  从中心到左滑动
                    page.setAlpha(1f + MAX_Alpha * position);
                } else if (position <  1f) { // [0,1)  从右到中心滑动
                    page.setAlpha(1f - MAX_Alpha * position);
                } else { // [1,+Infinity]
                }
            }
        });
    }

}
