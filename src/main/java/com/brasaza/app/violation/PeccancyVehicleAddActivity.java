/*
 * Shows an add-vehicle screen that holds the violation title-bar fragment and one add button. The
 * button starts VehicleActivity for a result. When that result comes back with the matching
 * request code and RESULT_OK, onActivityResult opens PeccancyVehiclesActivity and finishes this
 * screen.
 */
package com.brasaza.app.violation;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmenex.base.BaseActivity;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.violation.fragment.ViolationTitleBarFragment;

@Deprecated
public class PeccancyVehicleAddActivity extends BaseActivity {
    /**
     * Request code put on the vehicle-screen launch, so that onActivityResult reacts only to
     * results that carry it.
     */
    private static final int REQUEST_CODE_ADD_VEHICLE = 23131;
    public static void launch(Context context) {
        Intent intent = new Intent(context, PeccancyVehicleAddActivity.class);
        context.startActivity(intent);
    }

    private ViolationTitleBarFragment mTitleBarFragment;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Hides the navigation bar after the base class has run its own setup; the screen's title
        // bar is the fragment placed in initFragments.
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy_vehicle_add);

        assignViews();
    }

    private void assignViews() {
        initFragments();

        findViewById(R.id.add_vehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result comes back through onActivityResult tagged with
                // REQUEST_CODE_ADD_VEHICLE.
                VehicleActivity.startActivityForResult(
                        PeccancyVehicleAddActivity.this,
                        REQUEST_CODE_ADD_VEHICLE, 1);

            }
        });
    }

    private void initFragments() {
        // A new fragment is built when none is held or none is registered under its tag; otherwise
        // replace puts the held instance back into the container.
        if (mTitleBarFragment == null || (getFragmentManager().findFragmentByTag(ViolationTitleBarFragment.TAG) == null)) {
            mTitleBarFragment = ViolationTitleBarFragment.newInstance();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.title_bar_container, mTitleBarFragment, ViolationTitleBarFragment.TAG);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The vehicle list opens only for this request code with RESULT_OK, and this screen then
        // closes; any other result leaves this screen open.
        if (requestCode == REQUEST_CODE_ADD_VEHICLE && resultCode == RESULT_OK) {
            PeccancyVehiclesActivity.launch(this);
            finish();
        }
    }
}
