/*
 * Shows the months as list rows, each a SimpleMonthView filled from the shared
 * DatePickerController's year range, selected day and week start. Row position p stands for year
 * minYear + p / 12 and zero-based month p % 12. getView reads that mapping and onDateChanged
 * inverts it to scroll. A tap goes from the month view through MonthAdapter.onDayClick to the
 * controller, and then the rows are redrawn.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telmenex.datetimepicker.newView.CalendarDay;
import com.telmenex.datetimepicker.newView.OnDayClickListener;

import java.util.HashMap;

/**
 * Scrolling list of months, from January of the controller's minimum year to December of its
 * maximum year. The controller's selected day is marked, and a tapped day is passed to
 * onDayOfMonthSelected.
 */
public class DayPickerView extends ListView implements DatePickerDialog.OnDateChangedListener {

    private static final int MONTHS_IN_YEAR = 12;

    private final DatePickerController controller;
    private final MonthAdapter adapter;

    public DayPickerView(Context context, DatePickerController controller) {
        super(context);
        this.controller = controller;
        this.controller.registerOnDateChangedListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setItemsCanFocus(true);
        adapter = new MonthAdapter();
        setAdapter(adapter);
        onDateChanged();
    }

    /**
     * Redraws the months and scrolls to the month of the selected day.
     */
    @Override
    public void onDateChanged() {
        adapter.notifyDataSetChanged();
        CalendarDay selectedDay = controller.getSelectedDay();
        // This inverts the mapping in getView: with minimum year 2000 and a selected day in March
        // 2003 (month 2), the row is 3 * 12 + 2 = 38.
        setSelection((selectedDay.year - controller.getMinYear()) * MONTHS_IN_YEAR + selectedDay.month);
    }

    private class MonthAdapter extends BaseAdapter implements OnDayClickListener {

        @Override
        public int getCount() {
            // The list always holds whole years, so a range of 2000 to 2010 gives 11 * 12 = 132
            // rows.
            return (controller.getMaxYear() - controller.getMinYear() + 1) * MONTHS_IN_YEAR;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleMonthView monthView = (SimpleMonthView) convertView;
            if (monthView == null) {
                monthView = new SimpleMonthView(parent.getContext());
                monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                monthView.setClickable(true);
                monthView.setOnDayClickListener(this);
            }
            // Row 38 with minimum year 2000 gives year 2000 + 38 / 12 = 2003 and month 38 % 12 =
            // 2.
            int year = controller.getMinYear() + position / MONTHS_IN_YEAR;
            int month = position % MONTHS_IN_YEAR;
            CalendarDay selectedDay = controller.getSelectedDay();
            HashMap<String, Integer> params = new HashMap<>();
            params.put("year", year);
            params.put("month", month);
            // Only the row of the selected month gets a day to mark; -1 matches no day number in
            // SimpleMonthView, so other months mark none.
            params.put("selected_day", selectedDay.year == year && selectedDay.month == month ? selectedDay.day : -1);
            params.put("week_start", controller.getFirstDayOfWeek());
            // A recycled view still holds the last month's marks and row count, and reuse clears
            // them before the new parameters are set.
            monthView.reuse();
            monthView.setMonthParams(params);
            monthView.invalidate();
            return monthView;
        }

        @Override
        public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
            controller.onDayOfMonthSelected(calendarDay.year, calendarDay.month, calendarDay.day);
            // Redraws the rows so the mark moves to the tapped day; the list is not scrolled here.
            notifyDataSetChanged();
        }
    }
}
