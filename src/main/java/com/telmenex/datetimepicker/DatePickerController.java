package com.telmenex.datetimepicker;

import com.telmenex.datetimepicker.newView.CalendarDay;

/**
 * A controller for getting and setting the information of the {@article #DatePickerView}.
 */
public interface DatePickerController {
    /**
     * Select the current date.
     *
     * @return The currently selected {@article #CalendarDay}
     */
    CalendarDay getSelectedDay();

    /**
     * @return The day the week starts on.
     */
    int getFirstDayOfWeek();

    /**
     * @return The maximum year of the date range.
     */
    int getMaxYear();

    /**
     * @return The minimum year of the date range.
     */
    int getMinYear();

    /**
     * Allows for adding a new listener to the OnDateChangedListener
     *
     * @param onDateChangedListener
     */
    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener onDateChangedListener);

    /**
     * Called when a day of the month is selected.
     *
     * @param year
     * @param month
     * @param day
     */
    void onDayOfMonthSelected(int year, int month, int day);

    /**
     * Let the Fragment know a year was chosen.
     *
     * @param year
     */
    void onYearSelected(int year);
}
