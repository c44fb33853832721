// Replaces part of the com.yinjin.calendar month picker, an outside library that neither the repository
// nor any registry holds. Written from this app's callers (ui.carwash): only the members they use.
package com.yinjin.calendar

/** What a [MonthView] reports when a day is tapped. */
interface MonthViewClick {
    /** The pick was taken (or, tapped again, dropped); position is the day's cell in the grid. */
    fun click(dayBean: DayBean, buyType: BuyType, position: Int)

    /** The day can't be picked (today or earlier). */
    fun noUnClick(dayBean: DayBean, buyType: BuyType, message: String)

    /** The pick would cover a day that was bought before; it was not taken. */
    fun unClick(dayBean: DayBean, buyType: BuyType, message: String)

    /** The day is more than 90 days ahead; it was not taken. */
    fun exceedClick(dayBean: DayBean, buyType: BuyType, message: String)
}
