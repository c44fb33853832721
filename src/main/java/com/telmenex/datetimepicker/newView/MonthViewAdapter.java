/*
 * Supplies one MonthViewFragment page per Date in an internal list, building each page on demand
 * in getItem and handing it the shared DatePickerController. The list changes only through
 * addFirstData, addLastData, addDatas and clearDatas, each calling notifyDataSetChanged, so the
 * live pages are rebuilt. The adapter holds its ViewPager so that it can move the current item
 * after a change.
 */
package com.telmenex.datetimepicker.newView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.telmenex.datetimepicker.DatePickerController;
import com.telmenex.datetimepicker.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthViewAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = "MonthViewAdapter";
    private DatePickerController datePickerController;
    private List<Date> dateList = new ArrayList<>();
    private Date checkedDate;
    private ViewPager viewPager;
    private CalendarDay mSelectedDay;
    public static final int MONTHS_IN_YEAR = 12;

    public MonthViewAdapter(FragmentManager fm, ViewPager viewPager, DatePickerController datePickerController) {
        super(fm);
        this.viewPager = viewPager;
        this.datePickerController = datePickerController;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes dateList directly, so it must be below getCount().
        MonthViewFragment monthViewFragment = MonthViewFragment.newInstance(dateList.get(position));
        monthViewFragment.setDatePickerController(datePickerController);
        return monthViewFragment;
    }

    @Override
    public int getCount() {
        return dateList.size();
    }

    // Forces every page to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Inserting at index 0 shifts every month one place right, so advancing the current item by
     * one keeps the same month on screen: viewing index 3 becomes viewing index 4, the same Date.
     */
    public void addFirstData(final Date date) {
        dateList.add(0,date);
        notifyDataSetChanged();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 , true);
    }


    public void addLastData(final Date date) {
        dateList.add(date);
        notifyDataSetChanged();
        viewPager.setCurrentItem(viewPager.getCurrentItem() , true);
    }

    /**
     * choiceIndex is an index into the passed list, not into this.dateList, so it names the right
     * page only when the adapter was empty before the call, as initAdapter and onDateChanged
     * arrange. The loop keeps the last matching month. With no clickDate or no match, the pager
     * jumps to the last entry.
     */
    public void addDatas(List<Date> dateList, Date clickDate) {
        this.dateList.addAll(dateList);
        this.notifyDataSetChanged();
        int choiceIndex = -1;
        if(clickDate!=null) {
            for (int i = 0; i < dateList.size(); i++) {
                if (DateUtil.isSameMonth(dateList.get(i), clickDate)) {
                    choiceIndex = i;
                }
            }
        }
        if(choiceIndex >= 0) {
            viewPager.setCurrentItem(choiceIndex , false);
        } else {
            viewPager.setCurrentItem(dateList.size() - 1 , false);
        }
    }

    public void clearDatas() {
        this.dateList.clear();
        this.notifyDataSetChanged();
    }

    public List<Date> getDateList() {
        return dateList;
    }
}
