/*
 * Shows a dialog for picking a year and month and reports the choice to a YearMonthListener as a
 * string such as "2016年3月". onCreateView fills a year list from 2014 through the current year and
 * a month list, and preselects the parsed currentDate, clamped into that range, when one was set
 * beforehand. Tapping the year or month label swaps which list is visible; tapping a row updates
 * the label text and the adapter's highlighted row. The adapter's setSelectedId also rebuilds the
 * shared month list, so the current year offers only months that have begun. OK sends the label
 * text, and the go-current label sends today's year and month; both then dismiss the dialog.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.ui.main.interfaces.YearMonthListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YearMonthSelector extends DialogFragment {
    @BindView(R.id.year_month_select_tv_year)
    TextView yearMonthSelectTvYear;
    @BindView(R.id.year_month_select_tv_month)
    TextView yearMonthSelectTvMonth;
    @BindView(R.id.year_month_select_tv_go_current_year)
    TextView yearMonthSelectTvGoCurrentYear;
    @BindView(R.id.year_month_select_tv_ok)
    TextView yearMonthSelectTvOk;
    @BindView(R.id.year_month_select_listview_year)
    ListView yearMonthSelectListviewYear;
    @BindView(R.id.year_month_select_listview_month)
    ListView yearMonthSelectListviewMonth;

    /**
     * Optional starting value in "yyyy年MM月" form; it is read only in onCreateView, so it must be
     * set before the dialog is shown.
     */
    private String currentDate;

    /**
     * Both lists back adapters and are rebuilt in place, so an adapter holding the same instance
     * sees each change after notifyDataSetChanged.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private YearMonthAdapter yearAdapter;
    private YearMonthAdapter monthAdapter;
    private YearMonthListener listener;
    /**
     * Year label of the latest year selection; setSelectedId uses it to decide how many months the
     * month list offers.
     */
    private String selectedYear = "";

    public void setListener(YearMonthListener listener) {
        this.listener = listener;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.year_month_selector, container);
        ButterKnife.bind(this, v);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and becomes 3 here.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectedYear = currentYear + "年";
        int startYear = 2014;
        // In 2016 this yields 2014年, 2015年 and 2016年.
        for (int i = startYear; i <= currentYear; i++) {
            yearList.add(i + "年");
        }
        // The month list starts with the current year's months only, e.g. 1月 to 3月 in March.
        for (int j = 1; j <= currentMonth; j++) {
            monthList.add(j + "月");
        }

        yearAdapter = new YearMonthAdapter(getContext(), R.layout.item_year_month_selector, R.id.item_year_month_selector_tv, yearList);
        monthAdapter = new YearMonthAdapter(getContext(), R.layout.item_year_month_selector, R.id.item_year_month_selector_tv, monthList);
        yearMonthSelectListviewYear.setAdapter(yearAdapter);
        yearMonthSelectListviewMonth.setAdapter(monthAdapter);
        // The month list is shown first with its label white and the year label dimmed, the same
        // state a tap on the month label gives.
        yearMonthSelectListviewYear.setVisibility(View.INVISIBLE);
        yearMonthSelectTvMonth.setTextColor(getContext().getResources().getColor(R.color.white));
        yearMonthSelectTvYear.setTextColor(getContext().getResources().getColor(R.color.data_content_default_time_color));

        if (!Util.INSTANCE.isNullOrEmpty(currentDate)) {
            try {
                // A string that does not parse only logs the ParseException, leaving the default
                // current-year state.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                Date date = format.parse(currentDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH) + 1;
                // Dates before the first selectable year fall back to its first month
                if (y < 2014) {
                    y = 2014;
                    m = 1;
                }
                // Dates after the current month fall back to the current month
                if (y > currentYear || (y == currentYear && m > currentMonth)) {
                    y = currentYear;
                    m = currentMonth;
                }
                // An earlier year needs all twelve months so m can be found; e.g. 2015年11月 in
                // March 2016 gives index 10.
                if (y < Calendar.getInstance().get(Calendar.YEAR)) {
                    monthList.clear();
                    for (int j = 1; j <= 12; j++) {
                        monthList.add(j + "月");
                    }
                }
                int index = monthList.indexOf(m + "月");

                yearMonthSelectListviewMonth.setSelection(index);
                // The month is marked with isYear false, which leaves selectedYear unchanged.
                monthAdapter.setSelectedId(index, false);
                int yIndex = yearList.indexOf(y + "年");
                yearMonthSelectListviewYear.setSelection(yIndex);
                // Marking the year with isYear true sets selectedYear and rebuilds the month list
                // for that year.
                yearAdapter.setSelectedId(yIndex, true);
                yearMonthSelectTvYear.setText(y + "年");
                yearMonthSelectTvMonth.setText(m + "月");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        yearMonthSelectListviewMonth.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text is taken from monthList, which setSelectedId may have rebuilt, so
                // positions match what the list shows.
                String s = monthList.get(position);
                yearMonthSelectTvMonth.setText(s);
                monthAdapter.setSelectedId(position, false);
            }
        });

        // A year tap passes isYear true, so selectedYear and the month range follow the new year.
        yearMonthSelectListviewYear.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = yearList.get(position);
                yearMonthSelectTvYear.setText(s);
                yearAdapter.setSelectedId(position, true);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing is done here because the dialog window exists only once the fragment is showing;
        // e.g. a 1080 px wide screen gives 864 px.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
        // A solid white background replaces the dialog's default window background.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @OnClick({R.id.year_month_select_tv_year, R.id.year_month_select_tv_month, R.id.year_month_select_tv_go_current_year, R.id.year_month_select_tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.year_month_select_tv_year:
                yearMonthSelectListviewYear.setVisibility(View.VISIBLE);
                yearMonthSelectListviewMonth.setVisibility(View.INVISIBLE);
                yearMonthSelectTvMonth.setTextColor(getContext().getResources().getColor(R.color.data_content_default_time_color));
                yearMonthSelectTvYear.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case R.id.year_month_select_tv_month:
                yearMonthSelectListviewYear.setVisibility(View.INVISIBLE);
                yearMonthSelectListviewMonth.setVisibility(View.VISIBLE);
                yearMonthSelectTvMonth.setTextColor(getContext().getResources().getColor(R.color.white));
                yearMonthSelectTvYear.setTextColor(getContext().getResources().getColor(R.color.data_content_default_time_color));
                break;
            case R.id.year_month_select_tv_go_current_year:
                // The picked labels are ignored; today's values are sent unpadded, e.g. "2016年3月".
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                if (listener != null) {
                    String dateString = (currentYear + "年") + (currentMonth + "月");
                    if (listener != null) {
                        listener.onDateSelected(dateString);
                    }
                }
                // Dismissing with state loss allowed works even after the activity has saved its
                // state.
                dismissAllowingStateLoss();
                break;
            case R.id.year_month_select_tv_ok:
                if (listener != null) {
                    // The leading empty string makes + build a String from the two CharSequence
                    // label texts.
                    String dateString = "" + yearMonthSelectTvYear.getText() + yearMonthSelectTvMonth.getText();
                    if (listener != null) {
                        listener.onDateSelected(dateString);
                    }
                }
                dismissAllowingStateLoss();
                break;
        }
    }


    /**
     * Inner, not static, so setSelectedId can reach monthList, monthAdapter, selectedYear and the
     * month label of the enclosing dialog.
     */
    class YearMonthAdapter extends ArrayAdapter<String> {
        ArrayList<String> list;
        int mResource;
        /**
         * Row to highlight; as an int field it starts at 0, so the first row is highlighted until
         * a selection is set.
         */
        int selectedId;
        int tvId;

        private Context context;

        /**
         * Stores and redraws the highlight, and for the year adapter records the chosen year, then
         * fits the shared month list to selectedYear.
         */
        public void setSelectedId(int selectedId, boolean isYear) {
            this.selectedId = selectedId;
            notifyDataSetChanged();
            if (isYear) {
                selectedYear = list.get(selectedId);
            }
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The current year only offers months up to the current one; earlier years offer all twelve
            if (selectedYear.equalsIgnoreCase(currentYear + "年")) {
                monthList.clear();
                for (int i = 1; i <= currentMonth; i++) {
                    monthList.add(i + "月");
                }
                monthAdapter.notifyDataSetChanged();
                // A month beyond the current one is pulled back to it; e.g. in March with 12月
                // selected, index 11 becomes 2 and the label reads 3月. The nested call then finds
                // index 2 below 3 and stops.
                if (monthAdapter.selectedId >= currentMonth) {
                    monthAdapter.setSelectedId(currentMonth - 1, false);
                    String text = monthList.get(currentMonth - 1);
                    yearMonthSelectTvMonth.setText(text);
                }
            } else if (selectedYear.compareTo(currentYear + "年") < 0) {
                monthList.clear();
                for (int i = 1; i <= 12; i++) {
                    monthList.add(i + "月");
                }
                monthAdapter.notifyDataSetChanged();
            }


        }

        public YearMonthAdapter(Context context, int resource, int tvId, ArrayList<String> list) {
            super(context, resource, tvId, list);
            this.mResource = resource;
            this.tvId = tvId;
            this.list = list;
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused; only its text and color are reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(mResource, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(tvId);
            textView.setText(list.get(position));
            // Only the selected row gets the highlight color; every other row is reset to gray so
            // reused rows lose an old highlight.
            if (position == selectedId) {
                textView.setTextColor(context.getResources().getColor(R.color.data_content_mileage));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.gray3));
            }
            return convertView;
        }
    }
}
