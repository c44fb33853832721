/*
 * Draws one month of the picker: the month comes from the Date in the arguments, the selected day
 * from the DatePickerController, and both are packed into drawingParams and handed to
 * SimpleMonthView. refreshViews runs twice in the lifecycle. The first run comes from onCreate,
 * before any view exists, and only fills the map. The second comes from onCreateView once the
 * month view is found, and pushes the map into it. Taps on a day pass through onDayTapped to the
 * controller.
 */
package com.telmenex.datetimepicker.newView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.datetimepicker.DatePickerController;
import com.telmenex.datetimepicker.R;
import com.telmenex.datetimepicker.SimpleMonthView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * One month page. The month arrives in the arguments; the controller is set through the setter or,
 * on a page restored from saved state, taken from the parent fragment or the activity.
 * refreshViews does nothing while it is null.
 */
public class MonthViewFragment extends Fragment {
    public static final String TAG = "MonthViewFragment";
    public static final String EXTRA_DATE = "EXTRA_DATE";
    private SimpleMonthView simpleMonthView;
    private HashMap<String, Integer> drawingParams = null;
    private Calendar currentCalendar;
    private CalendarDay mSelectedDay;
    private DatePickerController datePickerController;

    public static MonthViewFragment newInstance(Date date) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATE, date);
        MonthViewFragment monthViewFragment = new MonthViewFragment();
        monthViewFragment.setArguments(args);
        return monthViewFragment;
    }


    /**
     * A controller set through setDatePickerController before creation is kept; only when none was
     * set is the parent fragment tried before the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (datePickerController == null) {
            if (getParentFragment() instanceof DatePickerController) {
                datePickerController = (DatePickerController) getParentFragment();
            } else if (getActivity() instanceof DatePickerController) {
                datePickerController = (DatePickerController) getActivity();
            }
        }
        initData();
    }

    private void initData() {
        // Requires the arguments written by newInstance; the Date stored there fixes which month
        // this page shows.
        Date date = (Date) getArguments().getSerializable(EXTRA_DATE);
        drawingParams = new HashMap<>();
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);
        mSelectedDay = new CalendarDay(currentCalendar);
        refreshViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        assignViews(view);
        return view;
    }

    private void assignViews(View view) {
        simpleMonthView = (SimpleMonthView) view.findViewById(R.id.month_view);
        // Clicks that yield no CalendarDay are dropped here.
        simpleMonthView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
                if (calendarDay != null) {
                    onDayTapped(calendarDay);
                }
            }
        });
        refreshViews();
    }

    /**
     * Reads the selection from the controller on every call, overwriting any value left by
     * setSelectedDay.
     */
    private void refreshViews() {
        if(datePickerController == null) return;
        mSelectedDay = datePickerController.getSelectedDay();

        // -1 marks a month without the selected day. A page for March 2015 with the controller's
        // selection on 7 March 2015 gets 7, while a selection on 7 April 2015 leaves -1.
        int selectedDay = -1;
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);
        if(isSelectedDayInMonth(year , month)) {
            selectedDay = mSelectedDay.day;
        }
        drawingParams.put("selected_day" , selectedDay);
        drawingParams.put("year" , year);
        drawingParams.put("month" , month);
        // The week start comes from the default-locale Calendar built in initData.
        drawingParams.put("week_start",currentCalendar.getFirstDayOfWeek());
        if(simpleMonthView != null) {
            simpleMonthView.reuse();
            simpleMonthView.setMonthParams(drawingParams);
            simpleMonthView.invalidate();
        }
    }

    /**
     * Compares CalendarDay.month directly with the zero-based Calendar.MONTH value taken from
     * currentCalendar.
     */
    private boolean isSelectedDayInMonth(int year , int month) {
        return mSelectedDay.year == year && mSelectedDay.month == month;
    }

    public void setSelectedDay(CalendarDay calendarDay) {
        this.mSelectedDay = calendarDay;
    }

    private void onDayTapped(CalendarDay calendarDay) {
        // A tap is ignored while no datePickerController is set.
        if (datePickerController == null) return;
        // The controller is told first, then the page records the day locally; the next
        // refreshViews replaces it with whatever the controller reports.
        datePickerController.onDayOfMonthSelected(calendarDay.year,
                calendarDay.month, calendarDay.day);
        setSelectedDay(calendarDay);
    }

    public void setDatePickerController(DatePickerController datePickerController) {
        this.datePickerController = datePickerController;
    }
}
