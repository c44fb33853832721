/*
 * Makes the whole title bar one click target: a tap logs an analytics event and opens in-city
 * search, passing null as the input argument.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.mapservice.search.SearchActivity;
import com.brasaza.app.R;

public class MapTitleBarFragment extends Fragment {
    public final static String TAG = MapTitleBarFragment.class.getName();

    public static MapTitleBarFragment newInstance() {
        return new MapTitleBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_titlebar, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from either the analytics call or the search launch is logged and
                // swallowed, so a failed tap shows nothing to the user.
                try {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_topsearch");
                    SearchActivity.startSearchInCityWithInput(getActivity(), null);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to open in-city search", e);
                }
            }
        });
        return view;
    }
}
