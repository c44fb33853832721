/*
 * Month calendar that pages through months with a ViewPager, from minDate's month to maxDate's
 * month. Each month is six rows of seven square DayView cells, bound from their date, the
 * decorators, the selected day and the range. A cell shows the day number, plus the day's mileage
 * once a report has arrived. On first attach and on each page change, fetchMonthMileage fills
 * dayMileages with placeholders for the page's 42 days, requests reports from the first to the
 * last of them, then replaces the entries, rebinds and calls the listener. Every setter ends in
 * invalidateDays, which rebinds the pages the pager holds.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.klicenservice.model.VehicleReport;
import com.telmenex.klicenservice.rest.model.VehicleReportResponse;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar of the vehicle report (a fork of MaterialCalendarView). It pages month by month up
 * to the maximum date and keeps one selected day. For the month shown it fetches the daily reports
 * of the vehicle vehicleID for every day of the page, shows each day's mileage in its cell, keeps
 * the days in getDayMileages() and hands them to the OnGetMonthMileageCompletedListener.
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * Bit flags for setShowOtherDates. SHOW_NONE hides every day that is out of the month, out of
     * range or disabled by a decorator.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;
    public static final int SHOW_DECORATED_DISABLED = 4;

    private static final int DAYS_IN_WEEK = 7;
    private static final int ROWS = 6;
    private static final int SELECTION_COLOR = 0xFF2DA2FF;

    /**
     * Vehicle whose daily reports are fetched.
     */
    public static int vehicleID;

    /**
     * The daily reports of a month arrived.
     */
    public interface OnGetMonthMileageCompletedListener {
        /**
         * current: first day of the month shown. dayMileages: one per day of its page (days of the
         * neighbouring months included), or null when the reports could not be fetched.
         */
        void onCompleted(Date current, ArrayList<DayMileage> dayMileages);
    }

    private final LinearLayout topbar;
    private final TextView title;
    private final LinearLayout weekDayRow;
    private final MonthPager pager;
    private final MonthAdapter adapter = new MonthAdapter();

    /**
     * A Calendar day constant from 1 (SUNDAY) to 7 (SATURDAY); updateWeekDays and daysOfPage both
     * rely on that range.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    /**
     * By default, days a decorator disables stay visible, while other-month and out-of-range days
     * are hidden.
     */
    private int showOtherDates = SHOW_DECORATED_DISABLED;
    private int weekDayTextAppearance;
    private int weekendTextAppearance;
    /**
     * Calendar day constants run from 1 to 7 and getShortWeekdays is indexed by them, so copying
     * indices 1 to 7 gives seven names from Sunday to Saturday.
     */
    private WeekDayFormatter weekDayFormatter = new ArrayWeekDayFormatter(
            Arrays.copyOfRange(new DateFormatSymbols().getShortWeekdays(), 1, 8));
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * indexOf and monthAt count months from minDate's month, so that month is page 0.
     */
    private CalendarDay minDate = CalendarDay.from(1900, Calendar.JANUARY, 1);
    private CalendarDay maxDate = CalendarDay.from(2100, Calendar.DECEMBER, 31);
    /**
     * Always the first day of the month on the current page.
     */
    private CalendarDay currentMonth;
    /**
     * At most one selected day; null when none.
     */
    private CalendarDay selectedDate;

    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;
    private OnGetMonthMileageCompletedListener getMonthMileageCompletedListener;

    /**
     * Replaced as a whole on each fetch: first by placeholders, then by the fetched days.
     */
    private ArrayList<DayMileage> dayMileages = new ArrayList<>();
    /**
     * Month whose reports were asked for last; an answer for another month is dropped.
     */
    private CalendarDay mileageMonth;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        topbar = new LinearLayout(context);
        topbar.setOrientation(HORIZONTAL);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "‹");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView next = arrow(context, "›");
        // Weights of 1, 5 and 1 give each arrow a seventh of the width and the title the rest.
        topbar.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        topbar.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so the arrows do nothing past the first or last
                // month.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Labels get equal weights, so each is as wide as a day cell, and SquareRow makes the row
        // as high as one.
        weekDayRow = new SquareRow(context);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            weekDayRow.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new MonthPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        currentMonth = firstDayOfMonth(CalendarDay.today());
        pager.setAdapter(adapter);
        // This is set before the page listener is added, so the jump calls no onPageSelected. The
        // title is set by hand below, and the first fetch waits for onAttachedToWindow.
        pager.setCurrentItem(indexOf(currentMonth), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentMonth = monthAt(position);
                updateTitle();
                // Fetches again for every month paged to, even one seen before, since dayMileages
                // holds one page at a time.
                fetchMonthMileage(currentMonth);
                if (onMonthChangedListener != null) {
                    onMonthChangedListener.onMonthChanged(MaterialCalendarView.this, currentMonth);
                }
            }
        });
        updateTitle();
        updateWeekDays();
    }

    private static TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return arrow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mileageMonth is set when a request starts and is null before the first one. So the first
        // attach fetches, and re-attaching on the same month sends no new request.
        if (!currentMonth.equals(mileageMonth)) {
            fetchMonthMileage(currentMonth);
        }
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        // A new first day shifts every page's 42 days, so both the labels and the cells are
        // rebuilt.
        updateWeekDays();
        invalidateDays();
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * showOtherDates: SHOW_NONE or a sum of SHOW_OTHER_MONTHS, SHOW_OUT_OF_RANGE and
     * SHOW_DECORATED_DISABLED.
     */
    public void setShowOtherDates(int showOtherDates) {
        // For example, SHOW_OTHER_MONTHS + SHOW_OUT_OF_RANGE (3) shows neighbouring-month and
        // out-of-range days greyed out, but hides days a decorator disabled.
        this.showOtherDates = showOtherDates;
        invalidateDays();
    }

    /**
     * Text appearances of the week day labels from Monday to Friday and of Saturday and Sunday.
     */
    public void setWeekDayTextAppearance(int weekDayTextAppearance, int weekendTextAppearance) {
        // Zero for either leaves those labels' appearance unchanged.
        this.weekDayTextAppearance = weekDayTextAppearance;
        this.weekendTextAppearance = weekendTextAppearance;
        updateWeekDays();
    }

    public void setWeekDayFormatter(WeekDayFormatter weekDayFormatter) {
        this.weekDayFormatter = weekDayFormatter;
        updateWeekDays();
    }

    public void setGetMonthMileageCompletedListener(OnGetMonthMileageCompletedListener listener) {
        this.getMonthMileageCompletedListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        Collections.addAll(this.decorators, decorators);
        invalidateDays();
    }

    public void removeDecorators() {
        decorators.clear();
        invalidateDays();
    }

    /**
     * Paging stops at the month of maximumDate; later days cannot be selected.
     */
    public void setMaximumDate(Date maximumDate) {
        // maximumDate must not be null: from(null) gives null, which firstDayOfMonth dereferences.
        maxDate = CalendarDay.from(maximumDate);
        CalendarDay lastMonth = firstDayOfMonth(maxDate);
        // The page count changes; getItemPosition drops pages past the new last month.
        adapter.notifyDataSetChanged();
        // If the month shown is now past the last page, moves to the last allowed month without
        // animation.
        if (currentMonth.isAfter(lastMonth)) {
            pager.setCurrentItem(indexOf(lastMonth), false);
        }
        // Days after the new maximum become disabled on the pages kept.
        invalidateDays();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Selects or clears a day without telling the OnDateSelectedListener. One day is selected at a
     * time.
     */
    public void setDateSelected(Date date, boolean selected) {
        CalendarDay day = CalendarDay.from(date);
        if (selected) {
            // Replaces any earlier selection; a null date clears it, since from(null) is null.
            selectedDate = day;
        } else if (day != null && day.equals(selectedDate)) {
            selectedDate = null;
        }
        invalidateDays();
    }

    /**
     * The days of the page shown, initialized with their reports once those arrived.
     */
    public ArrayList<DayMileage> getDayMileages() {
        return dayMileages;
    }

    private void fetchMonthMileage(final CalendarDay month) {
        // Recorded before the request, so the callback can tell whether its month is still wanted.
        mileageMonth = month;
        final List<CalendarDay> days = daysOfPage(month);
        ArrayList<DayMileage> pending = new ArrayList<>();
        for (CalendarDay day : days) {
            DayMileage dayMileage = new DayMileage();
            dayMileage.setDate(day.getDate());
            pending.add(dayMileage);
        }
        // Placeholders are not initialized, so reportOf finds no report, and cells show only day
        // numbers until the answer arrives.
        dayMileages = pending;
        invalidateDays();

        // Asks for reports from the first to the last day of the 42-day page, both at local
        // midnight, so neighbouring-month days get mileage too.
        SecurityService.getVehicleReport(getContext(), vehicleID, days.get(0).getDate(),
                days.get(days.size() - 1).getDate(), new OnRequestCompletedListener<VehicleReportResponse>() {
                    @Override
                    public void onCompleted(VehicleReportResponse response, String msg) {
                        // Dropped when another month has been paged to since; the listener is not
                        // called for it either.
                        if (!month.equals(mileageMonth)) {
                            return;
                        }
                        // Stays null when the response or its report list is missing. Then
                        // dayMileages keeps the placeholders and the listener gets null.
                        ArrayList<DayMileage> result = null;
                        if (response != null && response.getVehicle_report() != null) {
                            result = new ArrayList<>();
                            for (CalendarDay day : days) {
                                DayMileage dayMileage = new DayMileage();
                                dayMileage.setDate(day.getDate());
                                dayMileage.setIsInitialized(true);
                                // Days without a report get a null report but still count as
                                // initialized, so their cell shows no mileage.
                                dayMileage.setVehicleReport(reportOf(response.getVehicle_report(), day));
                                result.add(dayMileage);
                            }
                            dayMileages = result;
                            invalidateDays();
                        }
                        if (getMonthMileageCompletedListener != null) {
                            // month.getDate() is midnight of the 1st of the month that was asked
                            // for.
                            getMonthMileageCompletedListener.onCompleted(month.getDate(), result);
                        }
                    }
                });
    }

    /**
     * Linear search: the first non-null report falling on the same calendar day wins, and later
     * ones for that day are ignored.
     */
    private static VehicleReport reportOf(List<VehicleReport> reports, CalendarDay day) {
        for (VehicleReport report : reports) {
            if (report != null && day.equals(CalendarDay.from(report.getDate()))) {
                return report;
            }
        }
        return null;
    }

    /**
     * Searches the current page's entries only; placeholders and days off the page give null.
     */
    private VehicleReport reportOf(CalendarDay day) {
        for (DayMileage dayMileage : dayMileages) {
            if (dayMileage.isInitialized() && day.equals(CalendarDay.from(dayMileage.getDate()))) {
                return dayMileage.getVehicleReport();
            }
        }
        return null;
    }

    private void onDateClicked(CalendarDay day) {
        // Only enabled cells are clickable, so this is a day of the shown month, in range and not
        // disabled by a decorator.
        selectedDate = day;
        invalidateDays();
        // The listener always gets selected=true; clicking the selected day keeps it selected.
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void updateTitle() {
        // Year followed by the zero-padded month, using the year and month characters in the
        // pattern; the formatter is built on each call.
        title.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(currentMonth.getDate()));
    }

    private void updateWeekDays() {
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Rotates from firstDayOfWeek. With MONDAY (2), i = 0 gives (2-1+0)%7+1 = 2 and i = 6
            // gives (1+6)%7+1 = 1, SUNDAY, so the row reads Monday to Sunday.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
            TextView label = (TextView) weekDayRow.getChildAt(i);
            label.setText(weekDayFormatter.format(dayOfWeek));
            // Saturday and Sunday labels take the weekend appearance wherever they sit in the row.
            int appearance = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
                    ? weekendTextAppearance : weekDayTextAppearance;
            if (appearance != 0) {
                label.setTextAppearance(getContext(), appearance);
            }
        }
    }

    private void invalidateDays() {
        // Only the pages the pager holds are rebound here; other months bind when instantiateItem
        // creates them, so they see the new state then.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof MonthView) {
                ((MonthView) child).bind();
            }
        }
    }

    // ---- months and pages ----

    private static CalendarDay firstDayOfMonth(CalendarDay day) {
        return CalendarDay.from(day.getYear(), day.getMonth(), 1);
    }

    private int indexOf(CalendarDay month) {
        // Counts months since minDate's month: three years and two months later gives 3*12+2-0 =
        // 38.
        return (month.getYear() - minDate.getYear()) * 12 + month.getMonth() - minDate.getMonth();
    }

    private CalendarDay monthAt(int index) {
        // Inverse of indexOf: the month count splits back with /12 and %12. Index 38 gives
        // minDate's year plus 3 and month 2.
        int months = minDate.getYear() * 12 + minDate.getMonth() + index;
        return CalendarDay.from(months / 12, months % 12, 1);
    }

    /**
     * The 42 days of a month's page, from the first day of the week holding the 1st.
     */
    private List<CalendarDay> daysOfPage(CalendarDay month) {
        Calendar calendar = month.getCalendar();
        // Days to step back from the 1st to reach the week start. With SUNDAY (1) first and the
        // 1st on a WEDNESDAY (4), (4-1+7)%7 = 3. With MONDAY (2) first and the 1st on a SUNDAY
        // (1), (1-2+7)%7 = 6. Adding 7 keeps the value from going negative.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        calendar.add(Calendar.DATE, -offset);
        List<CalendarDay> days = new ArrayList<>(DAYS_IN_WEEK * ROWS);
        // Always six full weeks, so a 31-day month starting late in the week still fits.
        for (int i = 0; i < DAYS_IN_WEEK * ROWS; i++) {
            days.add(CalendarDay.from(calendar));
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    private static String mileageText(int meter) {
        float km = meter / 1000.0f;
        // 12345 m gives 12.3km; from 100 km on the decimals are dropped, so 123456 m gives 123km.
        return km < 100 ? String.format(Locale.getDefault(), "%.1fkm", km) : String.format(Locale.getDefault(), "%dkm", (int) km);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per month, from minDate's month through maxDate's month inclusive.
            return indexOf(firstDayOfMonth(maxDate)) + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new MonthView bound as it is built, so it sees the current selection
            // and reports.
            MonthView monthView = new MonthView(container.getContext(), monthAt(position));
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages still in range keep their index and are reused; those past a lowered maximum
            // return POSITION_NONE and are removed.
            int position = indexOf(((MonthView) object).month);
            return position < getCount() ? position : POSITION_NONE;
        }
    }

    /**
     * Six rows of seven days; the pager's height follows its width so the days are square.
     */
    private class MonthView extends ViewGroup {
        /**
         * First day of the month this page shows; fixed for the page's life.
         */
        final CalendarDay month;

        MonthView(Context context, CalendarDay month) {
            super(context);
            this.month = month;
            // Cell i holds day i of daysOfPage, in row i/7 and column i%7.
            for (int i = 0; i < DAYS_IN_WEEK * ROWS; i++) {
                addView(new DayView(context));
            }
            bind();
        }

        void bind() {
            List<CalendarDay> days = daysOfPage(month);
            // Cells from neighbouring months are bound with inMonth false.
            for (int i = 0; i < days.size(); i++) {
                ((DayView) getChildAt(i)).bind(days.get(i), days.get(i).getMonth() == month.getMonth());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Integer division: a width of 703 gives 100-pixel cells and leaves 3 pixels unused at
            // the right.
            int cellWidth = width / DAYS_IN_WEEK;
            // MonthPager makes the height six cell widths, so the cells come out square.
            int cellHeight = height / ROWS;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // For example, cell 9 sits in column 2 of row 1.
                int left = (i % DAYS_IN_WEEK) * child.getMeasuredWidth();
                int top = (i / DAYS_IN_WEEK) * child.getMeasuredHeight();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    private class DayView extends CheckedTextView implements OnClickListener {
        private CalendarDay day;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setOnClickListener(this);
        }

        void bind(CalendarDay day, boolean inMonth) {
            this.day = day;
            // A fresh facade on each bind, so a decorator that no longer matches leaves nothing
            // behind.
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    // Decorators run in the order added. Spans add up, and the last call to each
                    // drawable setter or to setDaysDisabled wins.
                    decorator.decorate(facade);
                }
            }
            // Whole days are compared, so minDate and maxDate themselves are in range.
            boolean inRange = !day.isBefore(minDate) && !day.isAfter(maxDate);
            boolean enabled = inMonth && inRange && !facade.daysDisabled;
            // Each condition that would hide a day needs its own flag for the day to show. For
            // example, an in-range day of the next month shows only with SHOW_OTHER_MONTHS, and
            // then disabled.
            boolean visible = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                    && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0)
                    && (!facade.daysDisabled || (showOtherDates & SHOW_DECORATED_DISABLED) != 0);
            setVisibility(visible ? VISIBLE : INVISIBLE);
            setEnabled(enabled);
            setClickable(enabled);
            // The checked state drives both the white text and the selection drawable below.
            setChecked(day.equals(selectedDate));

            SpannableStringBuilder text = new SpannableStringBuilder();
            SpannableString number = new SpannableString(String.valueOf(day.getDay()));
            for (Object span : facade.spans) {
                // Decorator spans cover only the day number, not the mileage line.
                number.setSpan(span, 0, number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text.append(number);
            VehicleReport report = reportOf(day);
            if (report != null) {
                SpannableString mileage = new SpannableString(mileageText(report.getIntraday_mileage()));
                // Mileage goes on a second line at 65% of the day number's size.
                mileage.setSpan(new RelativeSizeSpan(0.65f), 0, mileage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.append("\n").append(mileage);
            }
            setText(text);

            // The first matching state wins: a checked day is white even when disabled, a disabled
            // one light grey, any other dark grey.
            setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {}},
                    new int[]{Color.WHITE, Color.LTGRAY, Color.DKGRAY}));
            StateListDrawable background = new StateListDrawable();
            // Without a decorator's selection drawable, the selected day gets a filled circle in
            // SELECTION_COLOR.
            background.addState(new int[]{android.R.attr.state_checked},
                    facade.selectionDrawable != null ? facade.selectionDrawable : selectionCircle());
            // The empty state set matches any state, so it has to be added after the checked one.
            background.addState(new int[]{},
                    facade.backgroundDrawable != null ? facade.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT));
            setBackgroundDrawable(background);
        }

        private Drawable selectionCircle() {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(SELECTION_COLOR);
            return circle;
        }

        @Override
        public void onClick(View v) {
            // Ignores a click on a cell that has not been bound yet.
            if (day != null) {
                onDateClicked(day);
            }
        }
    }

    /**
     * A row as high as one seventh of its width.
     */
    private static class SquareRow extends LinearLayout {
        SquareRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A 700-pixel width gives a 100-pixel row, the height of one day cell.
            int height = MeasureSpec.getSize(widthMeasureSpec) / DAYS_IN_WEEK;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Six square rows high.
     */
    private static class MonthPager extends ViewPager {
        MonthPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Divides before multiplying, so the height is exactly six cell heights: 703 wide
            // gives 703/7 = 100, times 6 = 600.
            int height = MeasureSpec.getSize(widthMeasureSpec) / DAYS_IN_WEEK * ROWS;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
