/*
 * Toolbar strip above the address details: it shows the person-to-vehicle distance and offers two
 * actions, searching around the current centre and routing from the person to the vehicle. The
 * parent pushes the person, vehicle and centre places through setters and then calls refreshWith,
 * which only updates the distance label. The click listener reads the stored places at tap time.
 * Which analytics event a tap logs depends on whether the centre is the very same Place object as
 * the person place.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UIDataUtil;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.search.ResultMapActivity;
import com.telmenex.mapservice.search.SearchActivity;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;

public class AddressDetailToolbarFragment extends Fragment {
    public static final String TAG = AddressDetailToolbarFragment.class.getName();

    /**
     * Assigned in onCreateView. A setDistance call before that throws inside the try block, and
     * the exception is logged.
     */
    private TextView mDistance;

    private Place placePerson;
    private Place placeVehicle;
    /**
     * Compared by reference with placePerson to tell person mode from vehicle mode.
     */
    private Place placeCenter;

    public static AddressDetailToolbarFragment newInstance() {
        return new AddressDetailToolbarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_detail_toolbar, container, false);

        mDistance = (TextView) view.findViewById(R.id.distance);

        ViewClickListener listener = new ViewClickListener();
        view.findViewById(R.id.view_search_near_by).setOnClickListener(listener);
        view.findViewById(R.id.view_to_vehicle).setOnClickListener(listener);

        return view;
    }

    public void setPlacePerson(Place placePerson) {
        this.placePerson = placePerson;
    }

    public void setPlaceVehicle(Place placeVehicle) {
        this.placeVehicle = placeVehicle;
    }

    public void setPlaceCenter(Place placeCenter) {
        this.placeCenter = placeCenter;
    }

    /**
     * Only the label changes here; the places used by the buttons must be set through the setters.
     */
    public void refreshWith(Place placeUser, LocationReport locationReportVehicle) {
        setDistance(placeUser, locationReportVehicle);
    }

    private void setDistance(Place placeUser, LocationReport locationReportVehicle) {
        try {
            if (placeUser != null && locationReportVehicle != null) {
                // Straight-line distance in metres between the user and the vehicle, computed by
                // the Baidu map SDK.
                double distance = DistanceUtil.getDistance(
                        new LatLng(placeUser.getLatitude(), placeUser.getLongitude()),
                        new LatLng(locationReportVehicle.getLatitude(), locationReportVehicle.getLongitude())
                );

                Log.d(TAG, "人到车的距离 distance" + distance);
                String distanceStr = UIDataUtil.LengthUtil.formatSecond(distance);
                mDistance.setText(distanceStr);
            } else {
                // If either position is missing, the label shows a zero-metre text for VIP
                // vehicles and a non-VIP notice otherwise.
                if (TheApplication.isVipVehicle()) {
                    mDistance.setText("0米");
                } else {
                    mDistance.setText("非VIP车辆");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_search_near_by:
                    // == compares object identity, so this branch runs only when the parent passed
                    // the same Place to both setters, or when both are null.
                    if (placeCenter == placePerson) {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_persondetail_searchnear");
                    } else {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_vehicledetail_searchnear");
                    }
                    searchNearBy();
                    break;
                case R.id.view_to_vehicle:
                    if (placeCenter == placePerson) {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_person_person2vehicle");
                    } else {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_vehicle_person2vehicle");
                    }
                    naviToVehicle();
                    break;
            }
        }

        /**
         * Opens the nearby search around placeCenter; without a centre, it shows a toast instead.
         */
        private void searchNearBy() {
            try {
                if (placeCenter != null) {
                    SearchActivity.startSearchNearByWithInput(getActivity(), null, placeCenter);
                } else {
                    ToastUtil.showShortToast(getActivity(), "未能获取当前位置");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Needs both the person and vehicle places. If either is missing, the toast text depends
         * on whether the vehicle is VIP.
         */
        private void naviToVehicle() {
            try {
                if (placePerson != null && placeVehicle != null) {
                    ResultMapActivity.startActivity(getActivity(), placePerson, placeVehicle);
                } else {
                    if (TheApplication.isVipVehicle()) {
                        ToastUtil.showShortToast(getActivity(), "未能获取位置信息");
                    } else {
                        ToastUtil.showShortToast(getActivity(), "当前车辆没有定位功能，无法导航");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
