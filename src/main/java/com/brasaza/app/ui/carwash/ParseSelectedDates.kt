/*
 * Turns each dash-separated date string into a per-day DayBean and appends it to
 * DataManger.selectedDateByDay.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.logex.Log
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DataManger
import com.yinjin.calendar.DayBean

fun parseSelectedDates(dates: List<String?>?) {
    try {
        dates?.forEach {
            val split = it?.split("-")
            // The first three parts are used as integers, so "1-2-3" becomes DayBean(1, 2, 3,
            // DAY). A null entry, a non-number or fewer than three parts throws, and the catch
            // then logs it and skips the remaining entries while keeping those already added.
            DataManger.selectedDateByDay.add(DayBean(split!![0].toInt(), split[1].toInt(), split[2].toInt(), BuyType.DAY))
        }
    } catch (e: Exception) {
        Log.e(BuyActivity.TAG, "时间格式有问题", e)
    }
}
