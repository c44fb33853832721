/*
 * Pages through the picker's months: initData builds a list with one Date per month from the start
 * of 2014 up to the current month, and initAdapter hands it to a MonthViewAdapter, opening on the
 * month of millisChoosed. A page listener can append a month when the user reaches the last page.
 * onDateChanged rebuilds everything for a new chosen time. The adapter exists only when a
 * FragmentManager is supplied, so the XML constructor leaves the pager without one.
 */
package com.telmenex.datetimepicker.newView;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.telmenex.datetimepicker.DatePickerController;
import com.telmenex.datetimepicker.DateUtil;
import com.telmenex.datetimepicker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthViewPager extends ViewPager {
    public static final String TAG = "MonthViewPager";
    private static final int MAX_FRAGMENT = 60;
    private List<Date> dateList;
    private long millisChoosed;
    private DatePickerController datePickerController;
    private FragmentManager fm;
    private MonthViewAdapter adapter;

    public MonthViewPager(Context context, FragmentManager fm, long millisChoosed, DatePickerController datePickerController) {
        super(context);
        this.millisChoosed = millisChoosed;
        this.fm = fm;
        this.datePickerController = datePickerController;
        init();
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A fragment-state adapter adds its pages to the container by id, so the pager needs an id
        // before setAdapter.
        setId(R.id.monthViewPager);
        initData();
        if(fm != null) {
            initAdapter();
        }
        addListener();
    }


    private void initAdapter() {
        adapter = new MonthViewAdapter(fm, this, datePickerController);
        this.setAdapter(adapter);
        // The Date built from millisChoosed picks the opening page through the month match in
        // addDatas.
        adapter.addDatas(dateList, new Date(millisChoosed));
    }


    private void initData() {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(millisChoosed);
        // The list object is reused across calls, so onDateChanged refills it instead of creating
        // another.
        if(dateList ==null) {
            dateList = new ArrayList<>();
        } else {
            dateList.clear();
        }
        // One entry per month from January 2014 up to the current month
        Date date = DateUtil.short2date("2014-01-01");
        while (DateUtil.compare2CurrentMonth(date) <= 0) {
            dateList.add(date);
            date = DateUtil.addMouth(date, 1);
        }
    }

    public void onDateChanged(long millisChoosed) {
        this.millisChoosed = millisChoosed;
        // The adapter is emptied before the list is rebuilt and re-added, so addDatas starts from
        // an empty adapter and its index for the chosen month matches the page index.
        adapter.clearDatas();
        initData();
        adapter.addDatas(dateList, new Date(this.millisChoosed));
    }

    private void addListener() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    List<Date> dateList = adapter.getDateList();
                    Date firstDate = dateList.get(0);
                    getDateByMonth(firstDate, -1);
                }
                // On the last page the following month is computed from the last entry and
                // appended only when DateUtil.compare2CurrentMonth returns a negative value for
                // it; a single-page list runs both this and the position 0 check.
                if (position == adapter.getCount() - 1) {
                    List<Date> dateList = adapter.getDateList();
                    Date lastDate = dateList.get(dateList.size() - 1);
                    Date nextMonthDate = getDateByMonth(lastDate, 1);
                    if(DateUtil.compare2CurrentMonth(nextMonthDate) < 0) {
                        adapter.addLastData(nextMonthDate);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Calendar.add carries into the year and clamps the day: 31 December 2015 plus one month gives
     * 31 January 2016, and 31 January plus one gives the last day of February.
     */
    private Date getDateByMonth(Date oldDate, int changeMonth) {
        Calendar olderCal = Calendar.getInstance();
        olderCal.setTime(oldDate);
        olderCal.add(Calendar.MONTH, changeMonth);
        return olderCal.getTime();
    }


}
