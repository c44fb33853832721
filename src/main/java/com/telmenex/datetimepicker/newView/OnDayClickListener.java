/*
 * Callback through which a month view reports the day the user tapped.
 */
package com.telmenex.datetimepicker.newView;

import com.telmenex.datetimepicker.SimpleMonthView;

public interface OnDayClickListener {
    void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay);
}
