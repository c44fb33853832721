/*
 * Runs a three-step picker (brand, then series, then type), each step in its own fragment in one
 * container, and returns all three picks to the caller. Each fragment reports its pick through a
 * listener callback here. The callback stores the pick, moves currentFragment on, updates the
 * toolbar title and shows the next fragment. Back and the toolbar home arrow both go through
 * backFromFragment, which chooses the previous step from currentFragment. The picks and the
 * current step are saved in the instance state, so a recreated activity can restore them and its
 * title.
 */
package com.brasaza.app.ui.vehicletype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;

public class ChooseVehicleTypeActivity extends BaseActivity implements VehicleBrandFragment.OnBrandClickListener
        , VehicleSeriesFragment.OnSerialClickListener, VehicleTypeFragment.OnTypeClickListener {

    /**
     * Step codes held in currentFragment. The current one is also saved under "currentFragment".
     */
    public static final int FRAGMENT_BRAND = 1;
    public static final int FRAGMENT_SERIES = 2;
    public static final int FRAGMENT_TYPE = 3;

    private VehicleBrandFragment vehicleBrandFragment;
    private VehicleSeriesFragment vehicleSeriesFragment;
    private VehicleTypeFragment vehicleTypeFragment;

    private Brand brand;
    private Series series;
    private Type type;

    private Toolbar toolbar;
    /**
     * Which step is showing. It drives both the toolbar title and what back does. It is -1 only
     * until onCreate sets it.
     */
    private int currentFragment = -1;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ChooseVehicleTypeActivity.class));
    }

    /**
     * On RESULT_OK the result intent carries brand, series and type extras, set in onTypeClicked.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseVehicleTypeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_type_choose);
        assignViews();
        // On a fresh start the brand step is shown. After recreation the fragment manager restores
        // the fragments itself, so only the picks, the step and the title are read back, and a
        // missing step defaults to the brand step.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            brand = savedInstanceState.getParcelable("brand");
            series = savedInstanceState.getParcelable("series");
            type = savedInstanceState.getParcelable("type");
            currentFragment = savedInstanceState.getInt("currentFragment", FRAGMENT_BRAND);
            refreshTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("brand", brand);
        outState.putParcelable("series", series);
        outState.putParcelable("type", type);
        outState.putInt("currentFragment", currentFragment);
    }

    @Override
    public void onBrandClicked(@NonNull Brand brand) {
        // The brand is stored before the series step is shown because showSeriesFragment builds
        // its fragment from this field.
        this.brand = brand;
        currentFragment = FRAGMENT_SERIES;
        refreshTitle();
        showSeriesFragment();
    }

    @Override
    public void onSerialClicked(@NonNull Series series) {
        // The series is stored first because showTypeFragment needs both brand and series.
        this.series = series;
        currentFragment = FRAGMENT_TYPE;
        refreshTitle();
        showTypeFragment();
    }

    @Override
    public void onTypeClicked(@NonNull Type type) {
        this.type = type;
        // send back info to caller.
        Intent intent = new Intent();
        // All three picks go back under the same keys used for saved state. Finishing here ends
        // the picker with no need for back.
        intent.putExtra("brand", brand);
        intent.putExtra("series", series);
        intent.putExtra("type", this.type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void assignViews() {
        initToolBar();
    }

    private void initFragment() {
        currentFragment = FRAGMENT_BRAND;
        showBrandFragment();
    }


    private void showBrandFragment() {
        // The brand fragment is created once and reused. Each call adds it to the container again
        // and does not put it on the back stack.
        if (Util.INSTANCE.isNull(vehicleBrandFragment)) {
            vehicleBrandFragment = VehicleBrandFragment.newInstance(this);
        }
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.frame_type_choose, vehicleBrandFragment, VehicleBrandFragment.TAG)
                .commit();
        refreshTitle();
    }

    private void showSeriesFragment() {
        // Returns early only when no series fragment exists yet and no brand is picked. Otherwise
        // a new series fragment is always built from the current brand.
        if (Util.INSTANCE.isNull(vehicleSeriesFragment) && Util.INSTANCE.isNull(brand)) return;
        vehicleSeriesFragment = VehicleSeriesFragment.getInstance(brand, this);
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.frame_type_choose, vehicleSeriesFragment, VehicleSeriesFragment.TAG)
                .addToBackStack(null)
                .commit();
        refreshTitle();
    }

    private void showTypeFragment() {
        // The type list needs both earlier picks, so this step is skipped if either one is
        // missing.
        if (Util.INSTANCE.isNull(brand) || Util.INSTANCE.isNull(series)) return;
        vehicleTypeFragment = VehicleTypeFragment.getInstance(brand, series, this);
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.frame_type_choose, vehicleTypeFragment, VehicleTypeFragment.TAG)
                .addToBackStack(null)
                .commit();
        refreshTitle();
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        // Brand-step title, set before currentFragment is known. refreshTitle replaces it later.
        toolbar.setTitle("选择品牌");
        //.xml界面引入 Toolbar
        setSupportActionBar(toolbar);
        //设置返回键可用
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow uses the same step-back logic as the hardware back key.
        if (itemId == android.R.id.home) {
            backFromFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not pop the fragment back stack by itself.
        // backFromFragment decides what happens.
        backFromFragment();
    }

    private void backFromFragment() {
        // Goes back one step by code: from brand the activity finishes, from series the brand
        // fragment is shown again, and from type the series fragment is rebuilt for the stored
        // brand. The starting value -1 matches no case, so back does nothing then.
        switch (currentFragment) {
            case FRAGMENT_BRAND:
                finish();
                break;
            case FRAGMENT_SERIES:
                // currentFragment is changed before the fragment is shown so that the refreshTitle
                // call inside showBrandFragment sets the right title.
                currentFragment = FRAGMENT_BRAND;
                showBrandFragment();
                break;
            case FRAGMENT_TYPE:
                currentFragment = FRAGMENT_SERIES;
                showSeriesFragment();
                break;

        }
    }

    private void refreshTitle() {
        // Any other value, such as the starting -1, leaves the current title unchanged.
        switch (currentFragment) {
            case FRAGMENT_BRAND:
                toolbar.setTitle("选择品牌");
                break;
            case FRAGMENT_SERIES:
                toolbar.setTitle("选择车系");
                break;
            case FRAGMENT_TYPE:
                toolbar.setTitle("选择车型");
                break;
        }
    }

}
