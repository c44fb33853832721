package com.brasaza.app.ui.violation.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brasaza.app.util.ScreenUtils;

/**
 * Cover flow look for a card pager: the pages beside the current one (visible when the pager has
 * side padding and clipToPadding="false") are drawn smaller.
 */
public class CoverFlowHelper {
    private static final float MIN_SCALE = 0.85f;

    public static void setup(ViewPager viewPager) {
        setup(viewPager, 10);
    }

    /**
     * @param pageMarginDp gap between neighbouring pages, in dp
     */
    public static void setup(final ViewPager viewPager, int pageMarginDp) {
        viewPager.setPageMargin(ScreenUtils.dpToPx(viewPager.getContext(), pageMarginDp));
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is relative to the pager's content area, which starts after its padding
                float offset = (float) viewPager.getPaddingLeft() / Math.max(1, viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight());
                float distance = Math.min(1f, Math.abs(position - offset));
                float scale = 1f - (1f - MIN_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
