/*
 * Single entry activity for the vehicle screens. The start helpers put a mode flag, and optionally
 * a vehicle, into the intent, and onCreate reads the flag to place the matching fragment in the
 * body container. Add and edit modes open VehicleInfoFragment, the list mode opens
 * MyVehiclesFragment, and the single-vehicle mode opens MyVehicleFragment.
 */
package com.brasaza.app.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;

public class VehicleActivity extends BaseActivity {

    public static final String TAG = VehicleActivity.class.getName();
    /**
     * Values of the "flag" extra. onCreate treats 0x01 and 0x02 alike and passes 0x04 on to
     * VehicleInfoFragment unchanged.
     */
    public static final int START_FLAG_TO_ADD_VEHICLE = 0x01;//表示添加车辆
    public static final int START_FLAG_TO_EDIT_VEHICLE = 0x02;//表示编辑车辆
    public static final int START_FLAG_TO_MY_VEHICLES = 0x03;//表示选择车辆
    public static final int START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE = 0x04;
    public static final int START_FLAG_TO_MY_VEHICLE = 0x05;

    public static void startActivityForResult(Activity activity, int requestCode, int startFlag) {
        Intent intent = new Intent(activity, VehicleActivity.class);
        intent.putExtra("flag", startFlag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The vehicle is stored under "vehicle", and onCreate reads it back with getParcelableExtra.
     */
    public static void startActivityForResult(Activity activity, int requestCode, Vehicle vehicle, int startFlag) {
        Intent intent = new Intent(activity, VehicleActivity.class);
        intent.putExtra("flag", startFlag);
        intent.putExtra("vehicle", vehicle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context, int startFlag) {
        Intent intent = new Intent(context, VehicleActivity.class);
        intent.putExtra("flag", startFlag);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Vehicle vehicle, int startFlag) {
        Intent intent = new Intent(context, VehicleActivity.class);
        intent.putExtra("flag", startFlag);
        intent.putExtra("vehicle", vehicle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // 0 is the default when no flag was given; it matches no case, so the container stays
        // empty.
        int flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case START_FLAG_TO_ADD_VEHICLE:
            case START_FLAG_TO_EDIT_VEHICLE:
                // This is skipped when the activity is recreated, because the fragment manager
                // restores the fragment added the first time; adding it again would stack a second
                // copy.
                if (savedInstanceState == null) {
                    // Null when the caller used a start helper without a vehicle, as for adding.
                    Vehicle vehicle = getIntent().getParcelableExtra("vehicle");
                    // The flag is read again with add as the default, so VehicleInfoFragment
                    // receives the original add or edit mode.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle, getIntent().getIntExtra("flag", START_FLAG_TO_ADD_VEHICLE)), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_MY_VEHICLES:
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, MyVehiclesFragment.newInstance(), MyVehiclesFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE:
                if (savedInstanceState == null) {
                    Vehicle vehicle = getIntent().getParcelableExtra("vehicle");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, VehicleInfoFragment.newInstance(vehicle, START_FLAG_TO_EDIT_VEHICLE_WITHOUT_VEHICLETYPE), VehicleInfoFragment.TAG)
                            .commit();
                }
                break;
            case START_FLAG_TO_MY_VEHICLE:
                // This branch has no saved-state check and uses replace, so on recreation a new
                // MyVehicleFragment takes the place of the restored one instead of being stacked
                // on it.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, MyVehicleFragment.newInstance(), MyVehicleFragment.TAG)
                        .commit();
                break;
        }
    }
}
