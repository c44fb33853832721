package com.prolificinteractive.materialcalendarview.format;

/**
 * Label of a day of the week in the calendar header.
 */
public interface WeekDayFormatter {
    /**
     * dayOfWeek: Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
     */
    CharSequence format(int dayOfWeek);
}
