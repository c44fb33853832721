/*
 * Moves the month pager back one page from lastPosition, and does nothing while the pager already
 * shows page 0.
 */
package com.brasaza.app.ui.carwash

import android.view.View

import com.brasaza.app.R
import com.brasaza.app.ui.main.widget.MonthViewPager

/**
 * 前一个月
 */
fun BuyActivity.showPreviousMonth(rootView: View) {
    if (rootView.findViewById<MonthViewPager>(R.id.view_pager).currentItem == 0) {
        return
    }
    rootView.findViewById<MonthViewPager>(R.id.view_pager).currentItem = lastPosition - 1
}
