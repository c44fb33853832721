/*
 * Hosts the registration-date setting screen and mirrors the insurance screen. A static helper
 * stores the date extra and sets or clears the shared static vehicle. onCreate then adds a
 * YearCheckSettingFragment built from either the date string or that vehicle.
 */
package com.brasaza.app.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicle.fragment.YearCheckSettingFragment;

/**
 * 设置车辆注册日期
 */
public class RegisterDateSettingActivity extends BaseActivity {

    /**
     * Static, so the last helper call decides the path taken by the next onCreate. The string
     * overload clears it to null.
     */
    private static Vehicle myVehicle;
    public static Intent getStartForResultIntent(Intent intent, String checkDate){
        myVehicle = null;
        intent.putExtra("date", checkDate);
        return intent;
    }
    public static Intent getStartForResultIntent(Intent intent,Vehicle vehicle){
        myVehicle = vehicle;
        intent.putExtra("date", vehicle.getFirstRegDate());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        String checkDate = getIntent().getStringExtra("date");

        // The fragment is created only when there is no saved state, so recreation keeps the
        // restored fragment instead of stacking a second one.
        if (savedInstanceState == null && myVehicle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, YearCheckSettingFragment.newInstance(checkDate), YearCheckSettingFragment.TAG)
                    .commit();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, YearCheckSettingFragment.newInstance(myVehicle), YearCheckSettingFragment.TAG)
                    .commit();
        }

    }

}
