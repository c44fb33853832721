package com.telmenex.datetimepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month arithmetic for the month pager.
 */
public class DateUtil {

    /**
     * Parses "yyyy-MM-dd"; returns null when the text does not parse.
     */
    public static Date short2date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Adds months to date; the day is clamped to the new month's length.
     */
    public static Date addMouth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Negative when date's month is before the current month, 0 for the current month, positive
     * after it.
     */
    public static int compare2CurrentMonth(Date date) {
        return monthIndex(date) - monthIndex(new Date());
    }

    public static boolean isSameMonth(Date date1, Date date2) {
        return monthIndex(date1) == monthIndex(date2);
    }

    private static int monthIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }
}
