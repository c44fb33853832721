/*
 * Builds one full-size MonthView for BuyActivity and connects its day-click callbacks back to the
 * activity, so every selection, accepted or refused, re-checks whether buying is allowed and
 * recomputes the price.
 */
package com.brasaza.app.ui.carwash

import android.view.ViewGroup
import android.widget.Toast
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DayBean
import com.yinjin.calendar.MonthView
import com.yinjin.calendar.MonthViewClick

internal class MonthViewFactory(private val activity: BuyActivity) : () -> MonthView {
    override fun invoke(): MonthView {
        val monthView = MonthView(activity)
        monthView.id = 0
        monthView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Accepted and refused clicks both call judgeBuyEnable before changePrice, and refused
        // ones also show a toast. Clicks past the allowed range only show a toast.
        monthView.monthViewClick = object : MonthViewClick {
            override fun click(dayBean: DayBean, buyType: BuyType, position: Int) {
                activity.judgeBuyEnable()
                activity.changePrice()
            }

            override fun noUnClick(dayBean: DayBean, buyType: BuyType, message: String) {

            }

            override fun unClick(dayBean: DayBean, buyType: BuyType, message: String) {
                activity.judgeBuyEnable()
                activity.changePrice()
                Toast.makeText(activity, "所选日期内有已购买的洗车券，请重新选择日期", Toast.LENGTH_SHORT).show()
            }

            override fun exceedClick(dayBean: DayBean, buyType: BuyType, message: String) {
                Toast.makeText(activity, "所选日期的起始日不能超过90天", Toast.LENGTH_SHORT).show()
            }
        }
        // Refreshed once all fields are set, before the view is returned.
        monthView.refreshView()
        return monthView
    }
}
