package com.telmenex.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Clock face for picking the hour, then the minute (served datetimepicker library). Index 0 shows
 * the hours and 1 the minutes; a picked value goes to the OnValueSelectedListener.
 */
public class RadialPickerLayout extends com.sleepbot.datetimepicker.time.RadialPickerLayout {

    public interface OnValueSelectedListener extends com.sleepbot.datetimepicker.time.RadialPickerLayout.OnValueSelectedListener {
    }

    /**
     * The served clock makes its ring animations while drawing, so it can only animate a ring
     * change after it has been drawn once.
     */
    private boolean drawn;

    public RadialPickerLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawn = true;
    }

    @Override
    public void setCurrentItemShowing(int index, boolean animateCircle) {
        super.setCurrentItemShowing(index, animateCircle && drawn);
    }

    public void initialize(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        initialize(context, hourOfDay, minute, is24HourMode, false);
    }

    /**
     * Moves the hands to the time; the ring shown stays as it is.
     */
    public void updateTime(int hourOfDay, int minute, boolean invalidate) {
        setTime(hourOfDay, minute);
        if (invalidate) {
            invalidate();
        }
    }
}
