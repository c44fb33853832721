/*
 * Pages through the user's vehicles with one ShareVehicleFragment per Vehicle, and passes sharing
 * data from the shown page to the owner's Callback. replaceItems always swaps in the new list and
 * notifies. getItemPosition returns POSITION_NONE, so every page is rebuilt with the new entries.
 */
package com.brasaza.app.ui.vehicleShare.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.brasaza.app.ui.vehicleShare.fragment.ShareVehicleFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends FragmentStatePagerAdapter {

    private final ViewPager viewPager;
    private final Callback callback;
    private List<Vehicle> list;

    public VehicleAdapter(FragmentManager fm, ViewPager viewPager, @NonNull Callback callback) {
        super(fm);

        this.viewPager = viewPager;
        this.callback = callback;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(final int position) {
        return ShareVehicleFragment
                .newInstance(
                        list.get(position),
                        position,
                        new ShareVehicleFragment.Callback() {
                            @Override
                            public void setSharingData(SharingResponse sharingResponse) {
                                // Only the page currently shown may report; pages the pager
                                // creates but does not show are ignored.
                                if (viewPager.getCurrentItem() == position) {
                                    callback.setSharingData(sharingResponse);
                                }
                            }
                        }
                );
    }

    public void replaceItems(List<Vehicle> list) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the pager until the next replaceItems.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface Callback {
        void setSharingData(SharingResponse sharingResponse);
    }

}
