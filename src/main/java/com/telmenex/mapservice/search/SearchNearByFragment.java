/*
 * A deprecated screen of 12 category cells (3 rows of 4) that runs a nearby search around a place
 * taken from its arguments. A tap shows a progress dialog and calls MapService.searchNearBy with
 * the cell's tag as the keyword. Results arrive later as a local broadcast. The inner receiver
 * handles it by dismissing the dialog and opening ResultMapActivity with the returned places. The
 * receiver is registered only between onResume and onPause, so a result broadcast sent while the
 * fragment is paused is not delivered here.
 */
package com.telmenex.mapservice.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class SearchNearByFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = SearchNearByFragment.class.getName();
    private static final String EXTRA_PLACE = "place";

    private Place searchPlace;
    /**
     * Created lazily once and reused across resume cycles, so the instance unregistered in onPause
     * is the one that was registered.
     */
    private TheReceiver receiver;

    public static SearchNearByFragment newInstance(Place place) {
        SearchNearByFragment fragment = new SearchNearByFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PLACE, place);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search_near_by, container, false);

        view.findViewById(R.id.fragment_map_search_near_by_ll_00).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_01).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_02).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_03).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_10).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_11).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_12).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_13).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_20).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_21).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_22).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_23).setOnClickListener(this);
        // Read here and not in onCreate, so it is set again each time the view is created. If
        // there are no arguments, this line throws.
        searchPlace = getArguments().getParcelable(EXTRA_PLACE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("searchNearByPage");
        // Reusing one instance keeps registration and unregistration matched across repeated
        // onResume and onPause calls.
        if (receiver == null) {
            receiver = new TheReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("searchNearByPage");
        // Stops result delivery while paused; onResume registers the receiver again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Home closes the whole host activity instead of popping back to a previous fragment.
     */
    @Override
    public void onHomeClick() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        showProgressDialog("正在搜索...");
        // Each cell needs a non-null tag, because its string form is the search keyword. The
        // progress dialog shown above is dismissed only when the receiver gets the result
        // broadcast.
        MapService.searchNearBy(getActivity(), v.getTag().toString(), searchPlace, 2000);
        int id = v.getId();
        if (id == R.id.fragment_map_search_near_by_ll_00
                || id == R.id.fragment_map_search_near_by_ll_01
                || id == R.id.fragment_map_search_near_by_ll_02
                || id == R.id.fragment_map_search_near_by_ll_03
                || id == R.id.fragment_map_search_near_by_ll_10
                || id == R.id.fragment_map_search_near_by_ll_11
                || id == R.id.fragment_map_search_near_by_ll_12
                || id == R.id.fragment_map_search_near_by_ll_13
                || id == R.id.fragment_map_search_near_by_ll_20
                || id == R.id.fragment_map_search_near_by_ll_21
                || id == R.id.fragment_map_search_near_by_ll_22
                || id == R.id.fragment_map_search_near_by_ll_23) {
        }
    }

    /**
     * A non-static inner class, so it can call the fragment's dismissProgressDialog and
     * getActivity.
     */
    private class TheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            // The filter admits only this one action, so the switch always reaches its single
            // case.
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS":
                    // getParcelableArrayListExtra returns null if the broadcast has no
                    // "place_list" extra, and that null is passed on to ResultMapActivity as it
                    // is.
                    ArrayList<Place> places = intent.getParcelableArrayListExtra("place_list");
                    ResultMapActivity.startActivity(getActivity(), places, -1);
                    break;
            }
        }
    }
}
