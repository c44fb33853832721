/*
 * The calendar asks shouldDecorate about each day and applies decorate to the day equal to the
 * date taken when this decorator was built.
 */
package com.brasaza.app.security.decorators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks today in the vehicle report's calendar: its number in bold and blue.
 */
public class TodayDecorator implements DayViewDecorator {

    /**
     * Today's date is fixed when the decorator is constructed. If the screen stays open past
     * midnight, the old day stays marked until a new decorator is made.
     */
    private final CalendarDay today = CalendarDay.today();

    public TodayDecorator(Context context) {
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // This compares a fixed day against the asked day, so a null day gives false.
        return today.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(Color.rgb(0x32, 0x6A, 0xDE)));
    }
}
