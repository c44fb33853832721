// Replaces part of the com.yinjin.calendar month picker, an outside library that neither the repository
// nor any registry holds. Written from this app's callers (ui.carwash): only the members they use.
package com.yinjin.calendar

import java.util.Calendar

/** A calendar day (month 1-12) and the buy type it belongs to. */
data class DayBean(val year: Int, val month: Int, val day: Int, val buyType: BuyType) {

    internal fun toCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }

    internal fun sameDay(other: DayBean) = year == other.year && month == other.month && day == other.day

    internal companion object {
        fun of(calendar: Calendar, buyType: BuyType) = DayBean(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), buyType)
    }
}
