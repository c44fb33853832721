/*
 * Switches the shared purchase mode to BuyType.DAY. When the mode actually changes, it zeroes both
 * bottom-bar labels and empties both shared selection lists, then redraws the month page at
 * lastPosition.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.TextView

import com.brasaza.app.R
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DataManger

/**
 * 按天
 */
fun BuyActivity.selectDayBuyType() {
    judgeBuyEnable()
    // Only a real mode change resets anything; selecting DAY again keeps the current selection and
    // labels untouched.
    if (DataManger.useBuyType != BuyType.DAY) {
        DataManger.useBuyType = BuyType.DAY
        val tvPrice = findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "价格：0.0元"
        val tvTips = findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_max_price)
        tvTips.text = "最高可获得0元兑现"
        if (DataManger.selectingDateByDay.isNotEmpty() || DataManger.selectingDayByMonthOrSeason.isNotEmpty()) {
            DataManger.selectingDateByDay.clear()
            DataManger.selectingDayByMonthOrSeason.clear()
        }
    }
    views[lastPosition].refreshView()
}
