/*
 * Builds the PagerAdapter for the month calendars, keeping pages in activity.views so each is
 * created once and reused. instantiateItem reads the view at that position, or, when the lookup
 * throws, builds the month after the view at position - 1 and appends it. Pages are therefore
 * expected to be built in order. destroyItem only detaches a view, so it stays in the list.
 */
package com.brasaza.app.ui.carwash

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DayBean
import com.yinjin.calendar.MonthView
import com.yinjin.calendar.MonthViewClick

internal class PagerAdapterFactory(private val activity: BuyActivity) : () -> PagerAdapter {
    override fun invoke(): PagerAdapter {
        return object : PagerAdapter() {

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            /**
             * Fixes the pager at 100 pages, positions 0 through 99.
             */
            override fun getCount(): Int {
                return 100
            }

            override fun getItemPosition(`object`: Any?): Int {
                return super.getItemPosition(`object`)
            }

            /**
             * Detaches only. The view stays in activity.views so instantiateItem finds it again.
             */
            override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
                container?.removeView(activity.views[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var monthView: MonthView
                // A position past the end of activity.views throws here, which leads to building a
                // new month page.
                try {
                    monthView = activity.views[position]
                } catch (e: Exception) {
                    monthView = MonthView(activity)

                    // Month 12 rolls over to month 1 of the next year. Any other month, say 5,
                    // becomes 6.
                    if (activity.views[position - 1].month == 12) {
                        monthView.year = activity.views[position - 1].year + 1
                        monthView.month = 1
                    } else {
                        monthView.month = activity.views[position - 1].month + 1
                    }

                    // The view id equals its pager position.
                    monthView.id = position + 0
                    monthView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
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
                            Toast.makeText(activity, "所选日期内有已购买的洗车券，请重新选择日期", Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun exceedClick(
                            dayBean: DayBean,
                            buyType: BuyType,
                            message: String
                        ) {
                            Toast.makeText(activity, "所选日期的起始日不能超过90天", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Appending keeps the list index equal to the position when pages are built in
                    // order.
                    activity.views.add(monthView)
                }

                // A reused view may still be attached to this container, so it is removed first.
                // Adding a view that already has a parent throws.
                if (monthView?.parent == container) {
                    container!!.removeView(monthView)
                }

                container!!.addView(monthView)

                return monthView
            }
        }
    }
}
