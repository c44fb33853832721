/*
 * Shows the navigation start screen for an optional destination and a vehicle ID that arrive as
 * fragment arguments. onCreate copies the arguments into fields, and onCreateView shows the
 * destination title and wires two clickable views. onActivityCreated adds a "start navigation"
 * menu action only when a destination is set; that action logs an analytics event and launches
 * BaiduNaviActivtiy with the destination and vehicle. Tapping the destination field swaps in a
 * SearchInputFragment on the back stack, and tapping the choose view opens ChooseInMapActivity.
 */
package com.telmenex.mapservice.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;
import com.telmenex.navigationbar.base.NavigationBar;

public class NaviFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = NaviFragment.class.getName();

    private Place initDestination;
    private int vehicleID;

    /**
     * Passes the values through fragment arguments rather than constructor fields, so they are
     * still there when the system recreates the fragment after a configuration change or process
     * death.
     */
    public static NaviFragment newInstance(Place initDestination, int vehicleID) {
        NaviFragment fragment = new NaviFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("destination", initDestination);
        bundle.putInt("vehicleID", vehicleID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance. If the fragment is created without them,
        // getArguments() returns null and these lines throw.
        initDestination = getArguments().getParcelable("destination");
        vehicleID = getArguments().getInt("vehicleID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_navi, container, false);
        TextView tvDestination = (TextView) view.findViewById(R.id.fragment_map_navi_tv_input_destination);

        view.findViewById(R.id.fragment_map_navi_tv_choose_destination).setOnClickListener(this);
        tvDestination.setOnClickListener(this);

        // With no destination, the field keeps whatever text the layout gives it.
        if (initDestination != null) {
            tvDestination.setText(initDestination.getTitle());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a destination no menu text or listener is installed, so navigation cannot be
        // started from this screen.
        if (initDestination != null) {
            getNavigationBar().setMenuText("开始导航");
            getNavigationBar().setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
                @Override
                public void onMenuClick() {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_nav_start_navigation");
                    BaiduNaviActivtiy.start(getActivity(), initDestination, true, vehicleID);
                }
            });
        }
    }

    @Override
    protected String getTitle() {
        return "导航";
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.fragment_map_navi_tv_input_destination) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_nav_startnavigation_vehicle_position");
            // Replaces this fragment inside the activity's body container, and addToBackStack lets
            // the back button return to it.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(true), SearchInputFragment.TAG)
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.fragment_map_navi_tv_choose_destination) {
            startActivity(new Intent(getActivity(), ChooseInMapActivity.class));
        }
    }
}
