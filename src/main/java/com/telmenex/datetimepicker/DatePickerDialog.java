package com.telmenex.datetimepicker;

/**
 * Holds the callback that date views register with their DatePickerController.
 */
public class DatePickerDialog {

    public interface OnDateChangedListener {
        void onDateChanged();
    }
}
