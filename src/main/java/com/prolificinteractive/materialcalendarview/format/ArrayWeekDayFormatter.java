/*
 * Maps a Calendar day-of-week number to a label held in a fixed array of seven.
 */
package com.prolificinteractive.materialcalendarview.format;

/**
 * Week day labels from an array of seven, starting with Sunday.
 */
public class ArrayWeekDayFormatter implements WeekDayFormatter {
    private final CharSequence[] weekDayLabels;

    public ArrayWeekDayFormatter(CharSequence[] weekDayLabels) {
        if (weekDayLabels == null || weekDayLabels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        this.weekDayLabels = weekDayLabels;
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        // Shifts the 1-based day to an index: SUNDAY (1) reads index 0 and SATURDAY (7) reads
        // index 6, while any other value throws ArrayIndexOutOfBoundsException.
        return weekDayLabels[dayOfWeek - 1];
    }
}
