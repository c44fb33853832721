/*
 * Hosts the insurance settings screen. A caller builds the launch intent with one of the static
 * helpers, and onCreate then puts an InsuranceSettingFragment into the body container. The helper
 * used decides the fragment's input, so a helper must run before the activity starts.
 */
package com.brasaza.app.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicle.fragment.InsuranceSettingFragment;

/**
 * 保险管理设置
 */
public class InsuranceSettingActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances. The helpers set it and onCreate reads it. The
     * string overload resets it to null, so a vehicle left from an earlier launch cannot steer a
     * later one onto the vehicle path.
     */
    private static Vehicle myVehicle;

    public static Intent getStartForResultIntent(Intent intent, String date,
                                                 String company) {
        myVehicle = null;
        intent.putExtra("date", date);
        // The company is passed through Util.nullToDefault, so the fragment receives that default
        // instead of a null company.
        intent.putExtra("company", Util.INSTANCE.nullToDefault(company));
        return intent;
    }

    public static Intent getStartForResultIntent(Intent intent, Vehicle vehicle) {
        myVehicle = vehicle;
        intent.putExtra("date", vehicle.getInsuranceDueDate());
        intent.putExtra("company", Util.INSTANCE.nullToDefault(vehicle.getInsuranceCompany()));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String insuranceDate = getIntent().getStringExtra("date");
        String company = getIntent().getStringExtra("company");
        setContentView(R.layout.activity_body_container);
        // The fragment is added only on a first create, because after recreation the fragment
        // manager restores the existing one. Without a vehicle, the date and company strings feed
        // the fragment.
        if (savedInstanceState == null && myVehicle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, InsuranceSettingFragment.newInstance(insuranceDate, company), InsuranceSettingFragment.TAG)
                    .commit();
        } else if (savedInstanceState == null) {
            // With a vehicle set, the fragment is built from the vehicle, and the extras read
            // above go unused.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, InsuranceSettingFragment.newInstance(myVehicle), InsuranceSettingFragment.TAG)
                    .commit();
        }


    }
}
