/*
 * Measures and paints one month: the title, then weekday names starting at the week start, then
 * the day numbers, with a filled circle behind the selected day and today's number tinted.
 * setMonthParams works out the day count, the blank cells before day 1 and the row count.
 * onMeasure, onDraw and getDayFromLocation all read these values, so setMonthParams must run
 * before the month is shown. reuse lets a list hand the view a new month. An ACTION_UP over a day
 * is turned into a CalendarDay for the listener.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telmenex.datetimepicker.newView.CalendarDay;
import com.telmenex.datetimepicker.newView.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One month as a grid of days under the month title and the weekday names. The month comes from
 * setMonthParams with the keys "year", "month" (zero-based), "selected_day" (-1 for none) and
 * "week_start" (a Calendar day of week); a tapped day goes to the OnDayClickListener.
 */
public class SimpleMonthView extends View {

    private static final int DEFAULT_NUM_ROWS = 6;
    private static final int SELECTED_COLOR = 0xFF33B5E5;

    private final Paint monthTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();

    private int monthHeaderSize;
    private int dayLabelHeight;
    private int rowHeight;

    private int year;
    private int month;
    private int selectedDay = -1;
    /**
     * Holds a Calendar day-of-week constant, 1 for Sunday to 7 for Saturday. It survives reuse and
     * is kept when a later setMonthParams omits week_start.
     */
    private int weekStart = Calendar.SUNDAY;
    private int numDays;
    private int dayOffset;
    private int numRows = DEFAULT_NUM_ROWS;
    private int today = -1;

    private OnDayClickListener onDayClickListener;

    public SimpleMonthView(Context context) {
        super(context);
        init();
    }

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        monthHeaderSize = dp(36);
        dayLabelHeight = dp(24);
        rowHeight = dp(40);
        monthTitlePaint.setTextSize(sp(16));
        monthTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        monthTitlePaint.setTextAlign(Paint.Align.CENTER);
        monthTitlePaint.setColor(Color.BLACK);
        dayLabelPaint.setTextSize(sp(12));
        dayLabelPaint.setTextAlign(Paint.Align.CENTER);
        dayLabelPaint.setColor(Color.GRAY);
        dayNumberPaint.setTextSize(sp(15));
        dayNumberPaint.setTextAlign(Paint.Align.CENTER);
        selectedCirclePaint.setColor(SELECTED_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * Clears the month so the view can be filled again by setMonthParams.
     */
    public void reuse() {
        numRows = DEFAULT_NUM_ROWS;
        selectedDay = -1;
        today = -1;
        requestLayout();
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        if (!params.containsKey("month") || !params.containsKey("year")) {
            throw new IllegalArgumentException("You must specify the month and year for this view");
        }
        year = params.get("year");
        month = params.get("month");
        selectedDay = params.containsKey("selected_day") ? params.get("selected_day") : -1;
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day 1 on a Wednesday (4) with a Sunday start (1) gives (4 - 1 + 7) % 7 = 3 blanks. The +
        // 7 keeps the result non-negative: a Sunday with a Monday start gives (1 - 2 + 7) % 7 = 6.
        dayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        // Rounds the used cells up to whole weeks: 6 blanks and 31 days give 43 / 7 = 6 rows, and
        // 0 blanks and 28 days give 34 / 7 = 4.
        numRows = (dayOffset + numDays + 6) / 7;

        Calendar now = Calendar.getInstance();
        today = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month ? now.get(Calendar.DAY_OF_MONTH) : -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers and asks for the height of the header, the label
        // row and numRows day rows, so months of 4, 5 or 6 rows differ in height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), monthHeaderSize + dayLabelHeight + rowHeight * numRows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dayWidth = getWidth() / 7f;

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        String title = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        canvas.drawText(title, getWidth() / 2f, monthHeaderSize / 2f + monthTitlePaint.getTextSize() / 3f, monthTitlePaint);

        float labelY = monthHeaderSize + dayLabelHeight / 2f + dayLabelPaint.getTextSize() / 3f;
        for (int i = 0; i < 7; i++) {
            // Walks the week from weekStart and wraps past Saturday: with a Monday start (2), i =
            // 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday. The values 1 to 7 index getShortWeekdays
            // directly.
            int dayOfWeek = (weekStart - 1 + i) % 7 + 1;
            canvas.drawText(shortWeekdays[dayOfWeek], dayWidth * i + dayWidth / 2f, labelY, dayLabelPaint);
        }

        float radius = Math.min(dayWidth, rowHeight) / 2f - dp(2);
        for (int day = 1; day <= numDays; day++) {
            int cell = dayOffset + day - 1;
            float x = dayWidth * (cell % 7) + dayWidth / 2f;
            float centerY = monthHeaderSize + dayLabelHeight + rowHeight * (cell / 7) + rowHeight / 2f;
            // The selected circle wins over the today tint when both fall on one day. The shared
            // paint's colour is set on every branch so no colour carries over to the next day.
            if (day == selectedDay) {
                canvas.drawCircle(x, centerY, radius, selectedCirclePaint);
                dayNumberPaint.setColor(Color.WHITE);
            } else if (day == today) {
                dayNumberPaint.setColor(SELECTED_COLOR);
            } else {
                dayNumberPaint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), x, centerY + dayNumberPaint.getTextSize() / 3f, dayNumberPaint);
        }
    }

    /**
     * Returns the day under the point, or null outside the days of the month.
     */
    public CalendarDay getDayFromLocation(float x, float y) {
        int top = monthHeaderSize + dayLabelHeight;
        // Touches above the grid, outside the width, or before the view has a width give no day,
        // and this test runs before the division below.
        if (y < top || x < 0 || x >= getWidth() || getWidth() == 0) {
            return null;
        }
        int column = (int) (x * 7 / getWidth());
        int row = (int) ((y - top) / rowHeight);
        // This inverts the cell index used in onDraw: with 3 blanks, row 1 column 2 gives 7 + 2 -
        // 3 + 1 = 7. Row 0 column 0 gives -2, a blank, so null is returned below.
        int day = row * 7 + column - dayOffset + 1;
        if (day < 1 || day > numDays) {
            return null;
        }
        return new CalendarDay(year, month, day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalendarDay calendarDay = getDayFromLocation(event.getX(), event.getY());
            if (calendarDay != null && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, calendarDay);
            }
        }
        // Every event is consumed, including ACTION_DOWN, which lets the view receive the
        // ACTION_UP of the same gesture.
        return true;
    }
}
