/*
 * Shows the total time and distance of a walking route. The route is read from the static
 * walkingAMapNaviPath field on RouteAMapActivity, not from fragment arguments. The view is
 * inflated from fragment_biking_route_info and its two text views are looked up. refreshViews then
 * fills them once through RouteInfoHelper's formatters.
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

public class WalkingRouteInfoFragment extends BaseFragment {
    public static final String TAG = WalkingRouteInfoFragment.class.getName();
    private static final String EXTRA_WALKING_ROUTE = "EXTRA_WALKING_ROUTE";

    TextView bikingInfoTime;
    TextView bikingInfoDistance;

    public WalkingRouteInfoFragment() {

    }

    /**
     * The arguments Bundle is attached but left empty, so a new fragment carries no route. The
     * path must already be set on the activity before the view is created.
     */
    public static WalkingRouteInfoFragment newInstance() {
        WalkingRouteInfoFragment fragment = new WalkingRouteInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_biking_route_info, container, false);
        assignViews(rootView);
        // Runs once per view creation. It must follow assignViews, which fills the text view
        // fields it writes to.
        refreshViews();
        return rootView;
    }

    private void initDate() {

    }

    private void assignViews(View view) {
        bikingInfoTime = (TextView) view.findViewById(R.id.biking_info_time);
        bikingInfoDistance = (TextView) view.findViewById(R.id.biking_info_distance);
    }

    private void refreshViews() {
        // With no path yet, the text views keep whatever the layout defines, because this class
        // only fills them here, from onCreateView.
        if (RouteAMapActivity.walkingAMapNaviPath != null) {
            bikingInfoTime.setText(RouteInfoHelper.getRouteLineTime(RouteAMapActivity.walkingAMapNaviPath.getAllTime()));
            bikingInfoDistance.setText(RouteInfoHelper.getRouteLineDistance(RouteAMapActivity.walkingAMapNaviPath.getAllLength()));
        }
    }
}
