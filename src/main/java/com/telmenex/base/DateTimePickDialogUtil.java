/*
 * Builds an AlertDialog around a DatePicker and a 24-hour TimePicker. The pickers start from
 * initDateTime, parsed in the fixed format, or from the current time. The two public entry points
 * differ only in the lower bound they pass to show: the stored minDate, or now plus an offset. The
 * positive button writes the picked value to the TextView, and the negative button closes the
 * dialog without changes.
 */
package com.telmenex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date and a time picker that writes the choice into a TextView as
 * "yyyy-MM-dd HH:mm". It opens at initDateTime (same format) or now; minDate and maxDate, when
 * given, bound the days that can be picked.
 */
public class DateTimePickDialogUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final String initDateTime;
    private final Date minDate;
    private final Date maxDate;

    public DateTimePickDialogUtil(Activity activity, String initDateTime, Date minDate, Date maxDate) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public void dateTimePicKDialog(TextView inputDate) {
        // A null minDate becomes a null bound, so show leaves the picker's minimum unset.
        show(inputDate, minDate == null ? null : minDate.getTime());
    }

    /**
     * The earliest day that can be picked is minDateOffset milliseconds from now.
     */
    public void dateTimePicKSelectMinDateDialog(TextView inputDate, long minDateOffset) {
        // For example, an offset of 86400000 ms makes tomorrow the earliest selectable day, and a
        // negative offset allows past days.
        show(inputDate, System.currentTimeMillis() + minDateOffset);
    }

    private void show(final TextView inputDate, Long minMillis) {
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        // If initDateTime is null or fails to parse, the calendar keeps the current time, and a
        // parse error is only printed.
        if (initDateTime != null) {
            try {
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH is 0-based, as DatePicker.init expects. The null listener means the
        // picked date is read only when the button is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (minMillis != null) {
            datePicker.setMinDate(minMillis);
        }
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);

        new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are not reset, but the output format leaves them out anyway.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
