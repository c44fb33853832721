/*
 * Pages a list of vehicles in a ViewPager, creating one ViolationVehicleFragment per vehicle and
 * relaying each fragment's events to a single Callback owned by the host. Events for query dates,
 * records, errors and query start or end are passed on only when the sending page is the one
 * currently shown, so pages kept alive off-screen cannot overwrite the host's shared views;
 * refreshAllVehicles is passed on from any page. setVehicles replaces the whole list, and because
 * getItemPosition reports every page as gone, a notify rebuilds all fragments against the new
 * list.
 */
package com.brasaza.app.ui.violation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.ui.violation.fragment.ViolationVehicleFragment;

import java.util.ArrayList;

public class VehicleAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "VehicleAdapter";

    /**
     * Backing list for getCount and getItem; it is final and only refilled in place by
     * setVehicles.
     */
    private final ArrayList<Vehicle> vipVehicles;

    private final Callback callback;
    /**
     * Read on each fragment event to decide whether the sending page is the visible one.
     */
    private final ViewPager viewPager;

    /**
     * Host-side receiver for page events; the per-fragment callbacks built in getItem forward into
     * it.
     */
    public interface Callback {
        void setLastQueryDate(int lastQueryDate, Long startQuery);

        void setViolationRecords(ViolationVehicle violationVehicle, ArrayList<ViolationRecord> violationRecords);

        void bindErrMessage(String err);

        void refreshAllVehicles();

        void startQuery();

        void endQuery();

        void setQueryEnable(boolean enable);
    }

    public VehicleAdapter(FragmentManager fm, ViewPager viewPager, Callback callback) {
        super(fm);
        this.callback = callback;
        this.viewPager = viewPager;
        vipVehicles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(final int position) {
        Log.d(TAG, "VehicleAdapter getItem position:" + position);
        // Each anonymous callback captures this position, so every gate below compares the pager's
        // current item with the index this fragment was created for.
        Fragment fragment = ViolationVehicleFragment.newInstance(vipVehicles.get(position), position, new ViolationVehicleFragment.Callback() {

            @Override
            public void setLastQueryDate(int viewId, Long queryEnable) {
                Log.d(TAG, "setLastQueryDate queryEnable" + queryEnable);
                if(viewPager.getCurrentItem() == position) {
                    callback.setLastQueryDate(viewId, queryEnable);
                }
            }

            @Override
            public void setViolationRecords(ViolationVehicle violationVehicle, ArrayList<ViolationRecord> filterRecords) {
                Log.d(TAG, "setViolationRecords violationRecords:" + filterRecords);
                if(viewPager.getCurrentItem() == position) {
                    callback.setViolationRecords(violationVehicle, filterRecords);
                }
            }

            @Override
            public void bindErrMessage(String errMessage) {
                Log.d(TAG, "bindErrMessage errMessage:" + errMessage);
                if(viewPager.getCurrentItem() == position) {
                    callback.bindErrMessage(errMessage);
                }
            }

            @Override
            public void refreshAllVehicles() {
                callback.refreshAllVehicles();
            }

            @Override
            public void startQuery() {
                if(viewPager.getCurrentItem() == position) {
                    callback.startQuery();
                }
            }

            @Override
            public void endQuery() {
                if(viewPager.getCurrentItem() == position) {
                    callback.endQuery();
                }
            }
        });
        return fragment;
    }

    @Override
    public int getCount() {
        return vipVehicles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged
        // instead of reusing fragments, which keeps each fragment's vehicle and captured position
        // matching the current list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Clears before adding, so a null argument leaves an empty pager rather than the previous
     * vehicles.
     */
    public void setVehicles(ArrayList<Vehicle> vehicles) {
        vipVehicles.clear();
        if (vehicles != null) {
            vipVehicles.addAll(vehicles);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replacement, but notifies the pager only when the Boolean is true; it must be non-null,
     * since the if statement unboxes it and null would throw NullPointerException.
     */
    public void setVehicles(ArrayList<Vehicle> vehicles, Boolean notNotifyDataSetChanged) {
        vipVehicles.clear();
        if (vehicles != null) {
            vipVehicles.addAll(vehicles);
        }
        if (notNotifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

}
