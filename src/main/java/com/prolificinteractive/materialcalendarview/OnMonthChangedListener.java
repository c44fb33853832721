package com.prolificinteractive.materialcalendarview;

/**
 * The calendar shows another month; date is its first day.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
