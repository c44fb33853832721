/*
 * Moves the month pager to the page after lastPosition; for example, lastPosition 3 selects page
 * 4.
 */
package com.brasaza.app.ui.carwash

import android.view.View

import com.brasaza.app.R
import com.brasaza.app.ui.main.widget.MonthViewPager

/**
 * 后一个月
 */
fun BuyActivity.showNextMonth(rootView: View) {
    rootView.findViewById<MonthViewPager>(R.id.view_pager).currentItem = lastPosition + 1
}
