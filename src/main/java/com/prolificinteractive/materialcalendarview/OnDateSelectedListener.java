package com.prolificinteractive.materialcalendarview;

/**
 * A day was tapped in the calendar.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
