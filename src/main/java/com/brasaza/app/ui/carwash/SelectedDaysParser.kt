/*
 * Turns dash-separated year-month-day strings into DayBean entries marked BuyType.MONTH and
 * appends them to DataManger.selectedDayByMonthOrSeason. A null list adds nothing.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.logex.Log
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DataManger
import com.yinjin.calendar.DayBean

internal object SelectedDaysParser : (List<String>?) -> Unit {
    override fun invoke(selDaysInMonths: List<String>?) {
        try {
            if (selDaysInMonths != null) {
                for (days in selDaysInMonths) {
                    // The three parts go to year, month and day in that order.
                    val yearMonthDays = days?.split("-")
                    // selected monthly payment on these days
                    DataManger.selectedDayByMonthOrSeason.add(
                        DayBean(
                            Integer.valueOf(yearMonthDays!![0]),
                            Integer.valueOf(yearMonthDays[1]),
                            Integer.valueOf(yearMonthDays[2]),
                            BuyType.MONTH
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any bad entry ends the whole loop, and entries before it stay added.
            Log.e(BuyActivity.TAG, "时间格式有问题", e)
        }
    }
}
