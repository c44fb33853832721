package com.telmenex.datetimepicker.newView;

import java.util.Calendar;

/**
 * A day as year, zero-based month (as Calendar.MONTH) and day of month.
 */
public class CalendarDay {
    public int year;
    public int month;
    public int day;

    public CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
