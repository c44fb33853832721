/*
 * Shows a vehicle safety summary as four rows: safety level, distance between vehicle and user,
 * years since first registration, and whether a terminal is installed. A caller builds it through
 * newInstance, passing one state per row plus the values behind the rows. onCreateView applies
 * each state to its StateImageView, captures the app-wide vehicle, and fills the four text rows
 * through the refresh methods. Each row is clickable. When an app-wide vehicle is set, a click
 * logs an analytics event and opens a detail screen for that row.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleSecurity;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.security.widget.StateImageView;
import com.brasaza.app.vehicle.VehicleActivity;

import java.util.Calendar;
import java.util.Date;

public class VehicleSecurityFragment extends Fragment {
    public static final String TAG = VehicleSecurityFragment.class.getName();
    private Vehicle currentVehicle;
    private double distanceBetweenVehicleAndUser;
    private VehicleSecurity vehicleSecurity;
    private int securityIndexState, distanceState, purchaseState, installTelmenexState;
    private TextView textViewSecurityIndex, textViewDistanceBetweenVehicleAndUser, textViewPurchaseDate, textViewInstallTelmenex;

    /**
     * Stores every argument directly in a field. The four states go unchanged to
     * StateImageView.toState in onCreateView. A negative distanceMeters makes the distance row
     * show its unknown text.
     */
    public static VehicleSecurityFragment newInstance(int securityIndexState,int distanceState,int purchaseState,int installTelmenexState,
                                                      VehicleSecurity vehicleSecurity,double distanceMeters){
        VehicleSecurityFragment fragment = new VehicleSecurityFragment();
        fragment.securityIndexState = securityIndexState;
        fragment.distanceState = distanceState;
        fragment.purchaseState = purchaseState;
        fragment.installTelmenexState = installTelmenexState;
        fragment.vehicleSecurity = vehicleSecurity;
        fragment.distanceBetweenVehicleAndUser = distanceMeters;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is not attached here because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_vehicle_security, container, false);
        textViewSecurityIndex = (TextView) view.findViewById(R.id.textView_security_index);
        textViewDistanceBetweenVehicleAndUser = (TextView) view.findViewById(R.id.textView_distance_between_vehicle_and_user);
        textViewPurchaseDate = (TextView) view.findViewById(R.id.textView_purchase_date);
        textViewInstallTelmenex = (TextView) view.findViewById(R.id.textView_install_telmenex);

        // One shared listener serves all four rows and tells them apart by view id in onClick.
        ClickListener listener = new ClickListener();
        view.findViewById(R.id.view_vehicle_security_index_state).setOnClickListener(listener);
        view.findViewById(R.id.view_vehicle_distance_state).setOnClickListener(listener);
        view.findViewById(R.id.view_vehicle_purchase_date).setOnClickListener(listener);
        view.findViewById(R.id.view_install_telmenex_state).setOnClickListener(listener);

        StateImageView stateImageViewSecurityIndex = (StateImageView) view.findViewById(R.id.stateImageView_security_index);
        StateImageView stateImageViewDistance = (StateImageView) view.findViewById(R.id.stateImageView_distance);
        StateImageView stateImageViewPurchase = (StateImageView) view.findViewById(R.id.stateImageView_purchase_date);
        StateImageView stateImageViewInstallTelmenex = (StateImageView) view.findViewById(R.id.stateImageView_install_telmenex);

        stateImageViewSecurityIndex.toState(securityIndexState);
        stateImageViewDistance.toState(distanceState);
        stateImageViewPurchase.toState(purchaseState);
        stateImageViewInstallTelmenex.toState(installTelmenexState);

        // The vehicle is captured only here. The purchase-date row and its click therefore see a
        // later change to TheApplication.vehicle only after the view is created again.
        currentVehicle = TheApplication.vehicle;

        // The refresh methods write into the text views found above, so they must run after those
        // lookups. Each one runs once per view creation.
        refreshVehicleSecurity();
        refreshDistance();
        refreshPurchaseDate();
        refreshInstallTelmenex();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Every row click is ignored while no app-wide vehicle is set, and no analytics event
            // is logged in that case.
            if(TheApplication.vehicle == null)
                return;
            switch (v.getId()){
                case R.id.view_vehicle_security_index_state:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safeindex_detail_safety_factor");
                    // The event is logged even when no VehicleSecurity was supplied. The detail
                    // screen opens only when one was.
                    if(vehicleSecurity != null)
                        SecurityBaseActivity.startToVehicleSecurityIndex(getActivity(),vehicleSecurity);
                    break;
                case R.id.view_vehicle_distance_state:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safeindex_detail_distance");
                    MapActivity.start(getActivity());
                    break;
                case R.id.view_vehicle_purchase_date:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safeindex_detail_time");
                    // Passes the vehicle captured in onCreateView, not whatever
                    // TheApplication.vehicle holds at click time.
                    if(currentVehicle != null)
                        VehicleActivity.startActivity(getActivity(),currentVehicle,2);
                    break;
                case R.id.view_install_telmenex_state:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safeindex_detail_erecting_equipment");
                    // Opens a fixed introduction page in the in-app web view, whatever the
                    // selected vehicle.
                    TBSWebViewActivity.start(getActivity(),"http://app.vendor.example/api/intro/");
                    break;
            }
        }
    }

    /**
     * Appends getSafety_level to the label, or shows the unknown text when no VehicleSecurity was
     * given. An exception leaves the row with its layout text.
     */
    private void refreshVehicleSecurity(){
        try {
            if (vehicleSecurity == null) {
                textViewSecurityIndex.setText("车辆安全系数未知");
            } else {
                textViewSecurityIndex.setText("车辆安全系数"+vehicleSecurity.getSafety_level());
            }
        }catch (Exception ex){}
    }

    private void refreshDistance() {
        // A negative distance shows the unknown text. Under 1000 the distance shows whole metres,
        // truncated, so 856.7 shows as 856m. From 1000 up it shows kilometres with one decimal, so
        // 2340 shows as 2.3km.
        if (distanceBetweenVehicleAndUser < 0) {
            textViewDistanceBetweenVehicleAndUser.setText("车辆与您距离未知");
        } else if (distanceBetweenVehicleAndUser < 1000.0) {
            textViewDistanceBetweenVehicleAndUser.setText(String.format("车辆与您距离%dm", (int) distanceBetweenVehicleAndUser));
        } else {
            textViewDistanceBetweenVehicleAndUser.setText(String.format("车辆与您距离%.1fkm", (float) distanceBetweenVehicleAndUser / 1000.0f));
        }
    }


    private void refreshPurchaseDate() {
        try {
            if (currentVehicle == null) {
                textViewPurchaseDate.setText("注册日期未知");
            } else {
                //正整数向下取整相当于Math.floor()
                // The registration date is a short date (yyyy-MM-dd); one that can't be read is unknown.
                Date firstRegDate = DateUtil.INSTANCE.short2date(currentVehicle.getFirstRegDate());
                // If the stored date can't be converted, the row shows the same unknown text as
                // when no vehicle is present.
                if(firstRegDate == null){
                    textViewPurchaseDate.setText("注册日期未知");
                    return;
                }
                // For 800 days ago: 800 / 365 = 2, which shows "注册日期2年".
                int duration = (int) ((Calendar.getInstance().getTimeInMillis() - firstRegDate.getTime())/86400000L/365L);
                // Zero covers anything under 365 days, and a negative count covers a future date.
                // Both show the under-one-year text.
                if(duration <= 0)
                    textViewPurchaseDate.setText("注册日期不足1年");
                else
                    textViewPurchaseDate.setText(String.format("注册日期%d年", duration));
            }
        }catch (Exception ex){}
    }

    /**
     * The row reads as installed only when a vehicle was captured and LoginDataManager reports
     * that a VIP vehicle is selected. No field of the vehicle itself is checked.
     */
    private void refreshInstallTelmenex() {
        try {
            if (currentVehicle == null || !LoginDataManager.getIsVipVehicleSelected(getActivity())) {
                textViewInstallTelmenex.setText("未安装凯励程终端");
            } else {
                textViewInstallTelmenex.setText("已安装凯励程终端");
            }
        }catch (Exception ex){}
    }
}
