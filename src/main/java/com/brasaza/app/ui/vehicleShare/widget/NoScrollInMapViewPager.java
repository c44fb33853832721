/*
 * A ViewPager that will not turn the page when a horizontal drag starts on a map view, so the map
 * can pan inside a page.
 */
package com.brasaza.app.ui.vehicleShare.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.MapView;

public class NoScrollInMapViewPager extends ViewPager {

    public NoScrollInMapViewPager(Context context) {
        super(context);
    }

    public NoScrollInMapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Let the map handle horizontal drags instead of paging
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that this child can scroll by dx, so the drag goes to the
        // MapView. Any other view gets the default check.
        if (v instanceof MapView){
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }


}
