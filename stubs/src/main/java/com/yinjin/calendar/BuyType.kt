// Replaces part of the com.yinjin.calendar month picker, an outside library that neither the repository
// nor any registry holds. Written from this app's callers (ui.carwash): only the members they use.
package com.yinjin.calendar

/** How days are bought: single days, a 30-day month or a 90-day season from a start day. */
enum class BuyType(val periodDays: Int) {
    DAY(1), MONTH(30), SEASON(90)
}
