/*
 * Panel showing a vehicle's latest location report: reverse-geocoded address, speed, report and
 * positioning times, and distance from a picked place. Views are bound by ButterKnife in
 * onCreateView, so refreshWith, which fills them all, needs the view to exist first. The address
 * is filled asynchronously when the lookup completes, while the other fields are set at once. Taps
 * on the navigation image go to an optional VehicleAddressListener.
 */
package com.brasaza.app.ui.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.telmenex.amapservice.service.AMapService;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.util.AMapUtil;

public class VehicleAddressDetailFragment extends Fragment {
    public static final String TAG = VehicleAddressDetailFragment.class.getName();

    @BindView(R.id.vehicle_location_text_title)
    TextView vehicleLocationTextTitle;
    @BindView(R.id.vehicle_location_text_address)
    TextView vehicleLocationTextAddress;
    @BindView(R.id.vehicle_location_text_speed)
    TextView vehicleLocationTextSpeed;
    @BindView(R.id.vehicle_location_text_report_time)
    TextView vehicleLocationTextReportTime;
    @BindView(R.id.vehicle_location_image_navigation)
    ImageView vehicleLocationImageNavigation;

    @BindView(R.id.vehicle_location_text_location_time)
    TextView vehicleLocationTextLocationTime;
    @BindView(R.id.vehicle_location_text_distance)
    TextView vehicleLocationTextDistance;

    /**
     * Optional; when null, navigation taps do nothing.
     */
    private VehicleAddressListener vehicleAddressListener;

    public static VehicleAddressDetailFragment newInstance() {
        return new VehicleAddressDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_address_detail_v2, container, false);
        // Until this runs the bound fields are null, so refreshWith would fail at the first
        // unguarded setText, in setDistance.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * A null currentLocation is tolerated by the speed and time setters and caught and logged by
     * setAddress. setDistance, however, dereferences both pick and currentLocation without checks,
     * so either being null throws from here.
     */
    public void refreshWith(Place pick, LocationReport currentLocation) {
        setVehicleTitle();
        setAddress(currentLocation);
        setSpeed(currentLocation);
        setLastReportTime(currentLocation);
        setLastPositionTime(currentLocation);
        setDistance(pick, currentLocation);
    }

    private void setVehicleTitle() {
    }

    private void setDistance(Place pick, LocationReport currentLocation) {
        LatLng pickLatLng = new LatLng(pick.getLatitude(), pick.getLongitude());
        LatLng locationLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        String message = AMapUtil.getDistanceNokm(pickLatLng, locationLatLng);
        vehicleLocationTextDistance.setText(message);
    }

    private void setAddress(LocationReport currentLocation) {
        try {
            AMapService mapService = AMapService.newInstance(getContext());
            mapService.executeConvertLatLng(getActivity(), currentLocation.getLatitude(), currentLocation.getLongitude(), new OnRequestCompletedListener<Place>() {
                @Override
                public void onCompleted(Place place, String error) {
                    if (place != null) {
                        // The place title is shown, not its address, and is passed through
                        // nullToDefault before display.
                        String value = place.getTitle();
                        vehicleLocationTextAddress.setText(Util.INSTANCE.nullToDefault(value));
                    } else {
                        vehicleLocationTextAddress.setText("未知位置");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "刷新地址信息失败。", e);
        }
    }

    private void setStatus(LocationReport report) {
    }

    private void setSpeed(LocationReport currentLocation) {
        //处理车辆的速度
        if (currentLocation != null) {
            // Speed is shown as the raw number turned into text, with no unit or rounding; a null
            // report leaves the old text.
            try {
                // 速度
                vehicleLocationTextSpeed.setText("" + currentLocation.getSpeed());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setLastReportTime(LocationReport currentLocation) {
        try {
            // 上传时间
            if (currentLocation != null && currentLocation.getDatetime() > 0) {
                // The report time is in seconds and is scaled to milliseconds for the formatter,
                // e.g. 1600000000 becomes 1600000000000. A zero or negative value, or no report,
                // shows the unknown label.
                Long time = currentLocation.getDatetime() * 1000;
                vehicleLocationTextReportTime.setText(DateTimeUtil.INSTANCE.getChineseMonthDayTimeString(time));
            } else {
                vehicleLocationTextReportTime.setText("未知");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLastPositionTime(LocationReport currentLocation) {
        try {
            if (currentLocation != null && currentLocation.getLastPositionTime() > 0) {
                // Same seconds-to-milliseconds scaling for the positioning time, with the same
                // fallback when it is missing or not positive.
                Long time = currentLocation.getLastPositionTime() * 1000;
                vehicleLocationTextLocationTime.setText(DateTimeUtil.INSTANCE.getChineseMonthDayTimeString(time));
            } else {
                vehicleLocationTextLocationTime.setText("未知");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reached through the generated binder's debounced listener; without a listener set, the tap
     * is ignored.
     */
    @OnClick(R.id.vehicle_location_image_navigation)
    public void onClick() {
        if (vehicleAddressListener != null) {
            vehicleAddressListener.onNavigation();
        }
    }

    /**
     * Implemented by the host to react when the navigation image is tapped.
     */
    public interface VehicleAddressListener {
        void onNavigation();
    }

    public void setVehicleAddressListener(VehicleAddressListener vehicleAddressListener) {
        this.vehicleAddressListener = vehicleAddressListener;
    }

}
