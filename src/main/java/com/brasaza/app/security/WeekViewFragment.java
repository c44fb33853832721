/*
 * Draws one week as seven checkable day cells. Each cell shows the day of month above that day's
 * mileage, looked up in the MaterialCalendarView given to newInstance. refreshWith fills the week
 * containing a date, gives today a distinct background, checks the given date's cell and reports
 * it to the OnDateChangedListener. Tapping another cell moves the single check there and reports
 * that cell's date and VehicleReport. dateList and checkedTextViewArrayList share indexes 0 to 6,
 * so refreshWith may run only after onCreateView has built the cell list.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.VehicleReport;
import com.brasaza.app.R;
import com.prolificinteractive.materialcalendarview.DayMileage;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekViewFragment extends Fragment{
    public static final String TAG = WeekViewFragment.class.getName();
    private MaterialCalendarView calendarView;
    private OnDateChangedListener listener;
    private ArrayList<Date> dateList = new ArrayList<>(7);
    private CheckedTextView checkedTextView1,checkedTextView2,checkedTextView3,checkedTextView4,checkedTextView5,checkedTextView6,checkedTextView7;
    private ArrayList<CheckedTextView> checkedTextViewArrayList;
    private CheckedTextView currentCheckedView;
    /**
     * Key for the per-cell tag that flags today. It is kept apart from the plain tag, which holds
     * the cell's VehicleReport.
     */
    private int TODAY_KEY = Integer.MAX_VALUE;

    public static WeekViewFragment newInstance(MaterialCalendarView calendarView,OnDateChangedListener listener){
        WeekViewFragment fragment = new WeekViewFragment();
        fragment.calendarView = calendarView;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_week_view, container, false);
        checkedTextView1 = (CheckedTextView) view.findViewById(R.id.checkedTextView_1);
        checkedTextView2 = (CheckedTextView) view.findViewById(R.id.checkedTextView_2);
        checkedTextView3 = (CheckedTextView) view.findViewById(R.id.checkedTextView_3);
        checkedTextView4 = (CheckedTextView) view.findViewById(R.id.checkedTextView_4);
        checkedTextView5 = (CheckedTextView) view.findViewById(R.id.checkedTextView_5);
        checkedTextView6 = (CheckedTextView) view.findViewById(R.id.checkedTextView_6);
        checkedTextView7 = (CheckedTextView) view.findViewById(R.id.checkedTextView_7);

        checkedTextViewArrayList = new ArrayList<>(7);
        checkedTextViewArrayList.add(checkedTextView1);
        checkedTextViewArrayList.add(checkedTextView2);
        checkedTextViewArrayList.add(checkedTextView3);
        checkedTextViewArrayList.add(checkedTextView4);
        checkedTextViewArrayList.add(checkedTextView5);
        checkedTextViewArrayList.add(checkedTextView6);
        checkedTextViewArrayList.add(checkedTextView7);

        View weekDayContainer = view.findViewById(R.id.view_weekday_container);
        View dateContainer = view.findViewById(R.id.view_date_container);
        // The height of both rows is one seventh of the screen width minus 30dp. For example, a
        // 1080px screen at 3x density gives (1080 - 90) / 7 = 141px.
        int height = (int)((float)(SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(),30.0f))/7.0);
        weekDayContainer.getLayoutParams().height = height;
        dateContainer.getLayoutParams().height = height;

        ClickListener listener = new ClickListener();
        checkedTextView1.setOnClickListener(listener);
        checkedTextView2.setOnClickListener(listener);
        checkedTextView3.setOnClickListener(listener);
        checkedTextView4.setOnClickListener(listener);
        checkedTextView5.setOnClickListener(listener);
        checkedTextView6.setOnClickListener(listener);
        checkedTextView7.setOnClickListener(listener);
        return view;
    }

    /**
     * Rebuilds all seven cells for the week containing date, then reports the checked cell to the
     * listener.
     */
    public void refreshWith(Date date){
        // A fresh list of seven null slots is built so that set(i, …) below has an entry to
        // replace at each index.
        initData();
        // Resets the today flag and every check before the loop marks the new week.
        clearTodayTag();

        uncheckAll();

        // The calendar is reset to the week's first day on each pass, then moved forward i days,
        // so cell i always holds start plus i.
        Date startDate = DateTimeUtil.getFirstDayOfWeek(date);
        Calendar calendar = Calendar.getInstance();
        for(int i = 0; i < 7; i++){
            calendar.setTime(startDate);
            calendar.add(Calendar.DATE,i);
            dateList.set(i, calendar.getTime());
            // A day that DateTimeUtil.compare reports equal to now gets the light background and a
            // true today flag. Every other cell gets the default background and false.
            if(DateTimeUtil.compare(calendar.getTime(),Calendar.getInstance().getTime()) == 0){
                CheckedTextView checkedTextViewToday = checkedTextViewArrayList.get(i);
                checkedTextViewToday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_view_light_blue_bg_selector));
                checkedTextViewToday.setTag(TODAY_KEY,true);
            }else {
                checkedTextViewArrayList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.week_view_bg_selector));
                checkedTextViewArrayList.get(i).setTag(TODAY_KEY,false);
            }

            // Matches by day of month. Seven consecutive days never repeat a day of month, so at
            // most one cell matches. That cell becomes currentCheckedView.
            if(calendar.getTime().getDate() == date.getDate()){
                currentCheckedView = checkedTextViewArrayList.get(i);
                currentCheckedView.setChecked(true);
            }
        }

        // Each cell's text is the day number in the middle style, a line break, then the mileage
        // in the small style.
        for(int i = 0; i < checkedTextViewArrayList.size(); i++){
            Date currentDate = dateList.get(i);
            CheckedTextView checkedTextView = checkedTextViewArrayList.get(i);
            checkedTextView.setText("");
            SpannableString spannableStringDate = new SpannableString(Integer.toString(currentDate.getDate()));
            spannableStringDate.setSpan(new TextAppearanceSpan(getActivity(), R.style.middle_size_style), 0,
                    spannableStringDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            checkedTextView.append(spannableStringDate);
            checkedTextView.append("\n");

            VehicleReport vehicleReport = getVehicleReport(currentDate);
            // The plain tag holds this day's report, or null. notifyDateChanged reads it back.
            checkedTextView.setTag(vehicleReport);
            String mileageString = getMileageString(vehicleReport);
            // An empty mileage is replaced by a single space, so the small-style span always
            // covers at least one character.
            if (Util.isNullOrEmpty(mileageString))
                mileageString = " ";
            SpannableString spannableStringMileage = new SpannableString(mileageString);
            spannableStringMileage.setSpan(new TextAppearanceSpan(getActivity(), R.style.small_size_style), 0,
                    spannableStringMileage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            checkedTextView.append(spannableStringMileage);

            // Days in the same month as date use one colour selector, and days spilling into a
            // neighbouring month use the other.
            if(date.getMonth() == currentDate.getMonth())
                checkedTextView.setTextColor(getResources().getColorStateList(R.color.week_view_fg_selector));
            else
                checkedTextView.setTextColor(getResources().getColorStateList(R.color.week_view_fg_selector_2));
        }

        notifyDateChanged(currentCheckedView);
    }

    private void uncheckAll(){
        try{
            for(int i = 0; i < checkedTextViewArrayList.size(); i++){
                checkedTextViewArrayList.get(i).setChecked(false);
            }
        }catch (Exception ex){}
    }

    private void clearTodayTag(){
        for(int i = 0; i < checkedTextViewArrayList.size(); i++){
            checkedTextViewArrayList.get(i).setTag(TODAY_KEY,false);
        }
    }

    /**
     * Seven nulls, one slot for each cell index.
     */
    private void initData() {
        dateList = new ArrayList<>(7);
        dateList.add(null);
        dateList.add(null);
        dateList.add(null);
        dateList.add(null);
        dateList.add(null);
        dateList.add(null);
        dateList.add(null);
    }

    class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                if (v instanceof CheckedTextView) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    // Tapping the cell that is already current does nothing, so the same date is
                    // not reported twice in a row.
                    if(checkedTextView == currentCheckedView)
                        return;
                    currentCheckedView = checkedTextView;

                    //当前子View点击前的checked状态
                    boolean currentCheckState = checkedTextView.isChecked();
                    //将所有子view unchecked
                    uncheckAll();

                    //将当前子View反转
                    checkedTextView.setChecked(!currentCheckState);
                    //现在的状态
                    if (checkedTextView.isChecked()) {
                        // uncheckAll has cleared every cell, and the tapped cell flips from its
                        // earlier state. The listener is told only when that flip leaves the cell
                        // checked.
                        notifyDateChanged(checkedTextView);
                    }
                }
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Scans the calendar's day mileages for an initialized entry whose date compares equal to the
     * given one. It returns null when nothing matches or when an exception is thrown.
     */
    private VehicleReport getVehicleReport(Date date){
        VehicleReport report = null;
        try {
            for (DayMileage dayMileage : calendarView.getDayMileages()) {
                if (dayMileage.getDate().compareTo(date) == 0 && dayMileage.isInitialized()) {
                    report = dayMileage.getVehicleReport();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return report;
    }

    private String getMileageString(VehicleReport vehicleReport){
        String mileageString = "";
        if(vehicleReport != null){
            // getIntraday_mileage is taken as metres and handed to meterToMileageString.
            mileageString = meterToMileageString(vehicleReport.getIntraday_mileage());
        }
        return mileageString;
    }

    /**
     * 米转里程字符串
     */
    private String meterToMileageString(int meter) {
        String mileageString;
        float mile = meter / 1000.0f;
        // Below 100 km the value has one decimal, so 12345 m shows as 12.3km. From 100 km up it is
        // truncated to whole kilometres, so 123456 m shows as 123km.
        if (mile < 100) {
            mileageString = String.format("%.1fkm", mile);
        } else {
            mileageString = String.format("%dkm", (int) mile);
        }
        return mileageString;
    }

    /**
     * Nothing is reported while no listener is set. The date is found through the cell's index in
     * checkedTextViewArrayList, which lines up with dateList.
     */
    private void notifyDateChanged(CheckedTextView checkedTextView){
        if(listener != null){
            VehicleReport vehicleReport = null;
            if(checkedTextView.getTag() != null && checkedTextView.getTag() instanceof VehicleReport)
                vehicleReport = (VehicleReport) currentCheckedView.getTag();
            listener.onChanged(dateList.get(checkedTextViewArrayList.indexOf(checkedTextView)),vehicleReport);
        }
    }

    /**
     * Receives the selected day and its report. The report is null when the day has no initialized
     * mileage entry.
     */
    public interface OnDateChangedListener{
        void onChanged(Date date, VehicleReport vehicleReport);
    }
}
