/*
 * Hosts a three-step vehicle picker: a brand list, then the series of that brand, then the types
 * of that series, each shown in the same container. Each click callback stores its choice and
 * replaces the fragment with the next step on the back stack, so Back returns to the previous
 * list. The chosen brand, series and type and the token survive recreation through the saved
 * state. The final type click returns all three in the result intent and finishes.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.R;

public class ChooseVehicleTypeActivity extends BaseActivity implements
        VehicleBrandFragment.OnBrandClickListener,
        VehicleSeriesFragment.OnSerialClickListener,
        VehicleTypeFragment.OnTypeClickListener {

    private Brand brand;
    private Series series;
    private Type type;
    private String ticketToken;

    /**
     * Callers start this with startActivityForResult and read the "brand", "series" and "type"
     * extras on RESULT_OK.
     */
    public static Intent getStartForResultIntent(Context context, String ticketToken) {
        Intent intent = new Intent(context, ChooseVehicleTypeActivity.class);
        intent.putExtra("ticketToken", ticketToken);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // On recreation the fragment manager restores the current step itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            ticketToken = getIntent().getStringExtra("ticketToken");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, VehicleBrandFragment.newInstance(ticketToken, ChooseVehicleTypeActivity.this))
                    .commit();
        } else {
            brand = savedInstanceState.getParcelable("brand");
            series = savedInstanceState.getParcelable("series");
            type = savedInstanceState.getParcelable("type");
            ticketToken = savedInstanceState.getString("ticketToken");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("brand", brand);
        outState.putParcelable("series", series);
        outState.putParcelable("type", type);
        outState.putString("ticketToken", ticketToken);
    }

    @Override
    public void onBrandClicked(Brand brand) {
        this.brand = brand;
        // addToBackStack keeps the brand list so Back reopens it; the series step receives the
        // stored brand and the token.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, VehicleSeriesFragment.getInstance(this.brand, ticketToken, ChooseVehicleTypeActivity.this))
                .addToBackStack(null).commit();
    }

    @Override
    public void onSerialClicked(Series series) {
        this.series = series;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, VehicleTypeFragment.getInstance(this.brand, this.series, ticketToken, ChooseVehicleTypeActivity.this))
                .addToBackStack(null).commit();
    }

    @Override
    public void onTypeClicked(Type type) {
        this.type = type;
        Intent intent = new Intent();
        intent.putExtra("brand", brand);
        intent.putExtra("series", series);
        intent.putExtra("type", this.type);
        // brand and series are already set here, because each step's fragment is created only
        // after the previous step's click.
        setResult(RESULT_OK, intent);
        finish();
    }
}
