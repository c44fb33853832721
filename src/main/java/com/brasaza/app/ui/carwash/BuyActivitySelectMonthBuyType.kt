/*
 * Does the same for BuyType.MONTH: on a change it zeroes the price and payout labels, records
 * MONTH in DataManger and clears both selection lists, and it always ends by refreshing the
 * current month view.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.TextView

import com.brasaza.app.R
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DataManger

/**
 * 按月
 */
fun BuyActivity.selectMonthBuyType() {
    judgeBuyEnable()
    if (DataManger.useBuyType != BuyType.MONTH) {
        val tvPrice = findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "价格：0.0元"
        val tvTips = findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_max_price)
        tvTips.text = "最高可获得0元兑现"
        DataManger.useBuyType = BuyType.MONTH
        // Both lists are cleared together, so no dates picked under the previous mode carry into
        // monthly selection.
        if (DataManger.selectingDateByDay.isNotEmpty() || DataManger.selectingDayByMonthOrSeason.isNotEmpty()) {
            DataManger.selectingDateByDay.clear()
            DataManger.selectingDayByMonthOrSeason.clear()
        }
    }
    views[lastPosition].refreshView()
}
