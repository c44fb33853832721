/*
 * Serves a fixed three-page pager of medal lists, one MedalFragment per category string ("DAILY",
 * "MONTH", "ACTIVITY"), each with a matching tab title. getItem builds a new fragment whenever the
 * pager asks for a page and records it by position. refreshData later walks those records so the
 * host can make every page built so far reload.
 */
package com.brasaza.app.ui.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.brasaza.app.ui.account.fragment.MedalFragment;

public class MedalPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by page position. A later getItem for the same position overwrites the entry, so it
     * holds the most recently created fragment for each page.
     */
    private SparseArray<MedalFragment> fragments = new SparseArray<>();

    public MedalPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        MedalFragment fragment = null;

        // getCount returns 3, so the pager only asks for positions 0 to 2, each mapped to one
        // category string.
        switch (position) {
            case 0:
                fragment = MedalFragment.newInstance("DAILY");
                break;
            case 1:
                fragment = MedalFragment.newInstance("MONTH");
                break;
            case 2:
                fragment = MedalFragment.newInstance("ACTIVITY");
                break;
        }

        fragments.put(position, fragment);

        return fragment;
    }


    /**
     * Refreshes each of positions 0 to 2 that has been created through getItem; a position never
     * put is skipped, because SparseArray.get returns null for it.
     */
    public void refreshData() {
        for (int i = 0; i < getCount(); i++) {
            MedalFragment fragment = fragments.get(i);
            if (fragment != null) fragment.refreshData();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles line up index for index with the categories in getItem; any other position yields
        // null.
        switch (position) {
            case 0:
                return "日常挑战";
            case 1:
                return "月度挑战";
            case 2:
                return "活动徽章";

        }
        return null;
    }
}
