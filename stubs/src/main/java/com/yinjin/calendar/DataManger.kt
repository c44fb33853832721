// Replaces part of the com.yinjin.calendar month picker, an outside library that neither the repository
// nor any registry holds. Written from this app's callers (ui.carwash): only the members they use.
package com.yinjin.calendar

/**
 * The picker's shared state. "selected" lists hold what was bought before (single days, and the
 * start days of bought months and seasons); "selecting" lists hold the current pick: single days
 * for DAY, every day of the picked period (the start first) for MONTH and SEASON.
 */
object DataManger {
    var useBuyType: BuyType = BuyType.DAY

    val selectedDateByDay = ArrayList<DayBean>()

    val selectingDateByDay = ArrayList<DayBean>()

    val selectedDayByMonthOrSeason = ArrayList<DayBean>()

    val selectingDayByMonthOrSeason = ArrayList<DayBean>()
}
