/*
 * Single entry activity for the vehicle screens. The static launchers put an int flag, and
 * optionally a parcelable Vehicle, into the intent. onCreate switches on that flag to add either a
 * VehicleInfoFragment in a given edit mode or the MyVehiclesFragment garage list to the body
 * container. entryType records whether the latest lifecycle entry was a fresh create or a restart.
 */
package com.brasaza.app.ui.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.ui.common.BaseNewNaviActivity;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicle.fragment.MyVehiclesFragment;
import com.brasaza.app.ui.vehicle.fragment.VehicleInfoFragment;

public class VehicleActivity extends BaseNewNaviActivity {
    public static final String TAG = VehicleActivity.class.getName();
    /**
     * Values carried in EXTRA_FLAG. The edit flags are forwarded unchanged to VehicleInfoFragment
     * as its mode, so new values also need a matching case in onCreate.
     */
    public static final int START_FLAG_TO_ADD_VEHICLE = 1;
    public static final int START_FLAG_TO_EDIT_VEHICLE = 2;
    public static final int START_FLAG_TO_MY_VEHICLES = 3;
    public static final int START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE = 4;
    public static final int START_FLAG_TO_MY_VEHICLE = 5;
    public static final int START_FLAG_TO_EDIT_VEHICLE_WITH_RIGSTERDATE = 6;
    public static final int START_FLAG_TO_EDIT_VEHICLE_WITH_INSURANCE = 7;
    public static final int START_FLAG_TO_EDIT_VEHICLE_WITH_MILEAGE = 8;

    public static final String EXTRA_FLAG = "EXTRA_FLAG";
    public static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";

    public static void startActivityForResult(Activity activity, int requestCode, int startFlag) {
        Intent intent = new Intent(activity, VehicleActivity.class);
        intent.putExtra(EXTRA_FLAG, startFlag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The vehicle overloads differ from the others only by also storing EXTRA_VEHICLE. The
     * flag-only overloads leave it absent, so onCreate reads null for the vehicle.
     */
    public static void startActivityForResult(Activity activity, int requestCode, Vehicle vehicle, int startFlag) {
        Intent intent = new Intent(activity, VehicleActivity.class);
        intent.putExtra(EXTRA_FLAG, startFlag);
        intent.putExtra(EXTRA_VEHICLE, vehicle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context, int startFlag) {
        Intent intent = new Intent(context, VehicleActivity.class);
        intent.putExtra(EXTRA_FLAG, startFlag);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Vehicle vehicle, int startFlag) {
        Intent intent = new Intent(context, VehicleActivity.class);
        intent.putExtra(EXTRA_FLAG, startFlag);
        intent.putExtra(EXTRA_VEHICLE, vehicle);
        context.startActivity(intent);
    }
    public static final int CONSTANT_ONSTART_OR_ONRESTART =1;
    /**
     * Set to 0 on every onCreate and to 1 by onRestart, so its value reflects whichever of the two
     * ran last.
     */
    public int entryType = 0;//0:onCreate()生命周期入口，1：onRestart生命周期入口

    @Override
    public void onRestart() {
        super.onRestart();
        entryType = CONSTANT_ONSTART_OR_ONRESTART;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entryType = 0;
        setContentView(R.layout.activity_body_container);
        // A missing flag yields 0, which matches no case. Any unknown value likewise leaves the
        // container empty.
        int startFlag = getIntent().getIntExtra(EXTRA_FLAG, 0);
        switch (startFlag) {
            case START_FLAG_TO_ADD_VEHICLE://添加车辆
            case START_FLAG_TO_EDIT_VEHICLE://编辑车辆
                // Each branch adds only when there is no saved state. The branches use add, not
                // replace, so skipping this check would put a duplicate fragment over the restored
                // one after recreation.
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
                    // Both flags share this branch and forward the real flag. The default in
                    // getIntExtra is never reached, because the flag must be present to land here.
                    // For example, flag 2 reaches the fragment as mode 2, and a null vehicle is
                    // passed through as is.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle,getIntent().getIntExtra(EXTRA_FLAG,1)), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE:
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
                    // This branch passes its constant directly rather than rereading the extra,
                    // which gives the same value 4.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle,START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_MY_VEHICLES://车库
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, MyVehiclesFragment.newInstance(), MyVehiclesFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_EDIT_VEHICLE_WITH_RIGSTERDATE://编辑车辆注册日期
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
                    // The fallback 6 cannot apply, because reaching this case means the extra
                    // holds 6. The same holds for 7 and 8 below.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle,getIntent().getIntExtra(EXTRA_FLAG,6)), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_EDIT_VEHICLE_WITH_INSURANCE://编辑车辆保险
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle,getIntent().getIntExtra(EXTRA_FLAG,7)), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_EDIT_VEHICLE_WITH_MILEAGE://编辑车辆里程
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle,getIntent().getIntExtra(EXTRA_FLAG,8)), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
        }
    }
}
