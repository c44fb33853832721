/*
 * Offers three buttons, for navigation, nearby parking and track history, whose actions read state
 * the host pushes in through setVehicle, setMyLocation and setVehicleLastReport. Simple mode is
 * fixed at creation through the arguments and hides the parking button. Each action first logs an
 * analytics event whose name depends on whether the host is exactly MainActivity. It then starts
 * another screen, or shows a toast when the data it needs is missing. A tap reads whatever the
 * setters last stored.
 */
package com.brasaza.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PoiSearchService;
import com.telmenex.mapservice.search.NaviActivity;
import com.telmenex.mapservice.search.ResultMapActivity;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;

import java.util.ArrayList;

public class MapToolBarFragment extends Fragment {
    public final static String TAG = MapToolBarFragment.class.getName();
    /**
     * Argument key for simple mode; kept in the arguments bundle, unlike the three setter fields
     * below.
     */
    public final static String SIMPLE_MODE = "simpleMode";

    /**
     * Null until the host calls setVehicle, in which case the track button only shows a toast.
     */
    private Vehicle vehicle;
    /**
     * The user's current position; while null the parking button only shows a toast.
     */
    private Place place;
    /**
     * Latest vehicle report; while null, navigation opens with no destination extra.
     */
    private LocationReport locationReport;
    private boolean mSimpleMode;

    public static MapToolBarFragment newInstance(boolean simpleMode) {
        MapToolBarFragment fragment = new MapToolBarFragment();
        Bundle b = new Bundle();
        b.putBoolean(SIMPLE_MODE, simpleMode);
        com.telmenex.logex.Log.d(TAG, "set mSimpleMode:" + simpleMode);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, since getArguments() is otherwise null; a missing
        // key reads as false.
        mSimpleMode = getArguments().getBoolean(SIMPLE_MODE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_toolbar, container, false);
        ViewClickListener viewClickListener = new ViewClickListener();
        view.findViewById(R.id.imageView_navigation).setOnClickListener(viewClickListener);
        View parkImageView = view.findViewById(R.id.imageView_park);
        parkImageView.setOnClickListener(viewClickListener);
        view.findViewById(R.id.imageView_track).setOnClickListener(viewClickListener);
        // In simple mode the parking button is only hidden; it keeps its listener.
        if (mSimpleMode) {
            parkImageView.setVisibility(View.GONE);
        }
        return view;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setMyLocation(Place place) {
        this.place = place;
    }

    public void setVehicleLastReport(LocationReport locationReport) {
        this.locationReport = locationReport;
    }

    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_navigation:
                    startToNavigation();
                    break;

                case R.id.imageView_park:
                    startToPark();
                    break;

                case R.id.imageView_track:
                    startToTrack();
                    break;
            }
        }

        private void startToNavigation() {
            try {
                // Exact class comparison, so a subclass of MainActivity counts as another host and
                // logs map_nav.
                if (getActivity().getClass() == MainActivity.class) {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_nav");
                } else {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_nav");
                }

                // 启动导航
                Intent intent = new Intent(getActivity(), NaviActivity.class);
                // The destination takes the report's latitude and longitude, tagged with the
                // BD09_MC coordinate type, under the "destination" extra that NaviActivity
                // receives.
                if (locationReport != null) {
                    Place place = new Place();
                    place.setCoordinateType(BNRoutePlanNode.CoordinateType.BD09_MC);
                    place.setLatitude(locationReport.getLatitude());
                    place.setLongitude(locationReport.getLongitude());
                    place.setTitle("车辆位置");
                    intent.putExtra("destination", place);
                }
                startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "启动导航失败。");
                ex.printStackTrace();
            }
        }

        private void startToPark() {
            try {
                if (getActivity().getClass() == MainActivity.class) {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_parking");
                } else {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_parking");
                }

                if (place == null) {
                    ToastUtil.showShortToast(getActivity(), "未能获取到当前位置");
                } else {
                    // Searches for parking lots with a radius argument of 2000 around the stored
                    // position; the result comes back through the listener, not as a return value.
                    PoiSearchService.newInstance().searchNearBy("停车场", 2000,
                            place.getLatitude(), place.getLongitude(),
                            new PoiSearchService.OnSearchNearByResultListener() {
                                @Override
                                public void onResult(ArrayList<Place> result) {
                                    // Only a null result shows the "no results" toast; a non-null
                                    // list, even an empty one, opens ResultMapActivity with -1 as
                                    // its third argument.
                                    if (result == null) {
                                        ToastUtil.showShortToast(getActivity(), "未搜索到结果");
                                    } else {
                                        ResultMapActivity.startActivityFromPark(getActivity(), result, -1);
                                    }
                                }
                            });
                }
            } catch (Exception ex) {
                Log.e(TAG, "搜索附近停车场失败。");
                ex.printStackTrace();
            }
        }

        private void startToTrack() {
            try {
                if (getActivity().getClass() == MainActivity.class) {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_historyline");
                } else {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_historyline");
                }

                // Track history needs a vehicle whose terminals Util.isNullOrEmpty does not flag;
                // otherwise a toast replaces TrackActivity.
                if (vehicle == null || Util.isNullOrEmpty(vehicle.getTerminals())) {
                    ToastUtil.showShortToast(getActivity(), "当前车辆无法使用此功能");
                } else {
                    Intent intent = new Intent(getActivity(), TrackActivity.class);
                    intent.putExtra("vehicle", vehicle);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
