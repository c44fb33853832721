package com.brasaza.app.ui.main.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows every month page at full size, as before ZoomOutPageTransformer shrank it (a jump to a chosen month).
 */
public class RecoverZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
    }
}
