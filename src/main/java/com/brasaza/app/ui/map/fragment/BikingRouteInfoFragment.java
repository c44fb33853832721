/*
 * Fragment showing the riding route's total time and length, read from the static field
 * RouteAMapActivity.ridingAMapNaviPath rather than from its arguments. onCreateView inflates the
 * layout, looks up the two TextViews, then fills them, so the data is read once per view creation
 * and a path assigned later only appears when the view is rebuilt.
 */
package com.brasaza.app.ui.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.mapservice.adapter.RouteInfoHelper;
import com.brasaza.app.R;
import com.brasaza.app.ui.map.RouteAMapActivity;

public class BikingRouteInfoFragment extends BaseFragment {

    public static final String TAG = BikingRouteInfoFragment.class.getName();
    // UI
    TextView bikingInfoTime;
    TextView bikingInfoDistance;

    // DATA
    private static final String EXTRA_BIKING_ROUTE = "EXTRA_BIKING_ROUTE";

    /**
     * The arguments are an empty Bundle; the route is not passed in but read from the activity's
     * static path.
     */
    public static BikingRouteInfoFragment newInstance() {

        BikingRouteInfoFragment routeInfoFragment = new BikingRouteInfoFragment();
        Bundle arg = new Bundle();
        routeInfoFragment.setArguments(arg);
        return routeInfoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_biking_route_info, container, false);
        // Must run before refreshViews, which writes into the TextViews this assigns.
        assignViews(mView);
        refreshViews();
        return mView;
    }

    private void initDate() {

    }

    private void assignViews(View root) {
        bikingInfoTime = (TextView) root.findViewById(R.id.biking_info_time);
        bikingInfoDistance = (TextView) root.findViewById(R.id.biking_info_distance);
    }


    //Private Functions
    private void refreshViews() {
        // With no path yet, both TextViews keep whatever text the layout gives them.
        if (RouteAMapActivity.ridingAMapNaviPath != null) {

            // 骑行线路时间(秒)
            int drivingTime = RouteAMapActivity.ridingAMapNaviPath.getAllTime();
            bikingInfoTime.setText(RouteInfoHelper.getRouteLineTime(drivingTime));

            //  骑行线路距离(米)
            int drivingDistance = RouteAMapActivity.ridingAMapNaviPath.getAllLength();
            bikingInfoDistance.setText(RouteInfoHelper.getRouteLineDistance(drivingDistance));

        }
    }
}
