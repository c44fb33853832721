/*
 * Hosts one map screen, choosing which fragment fills R.id.view_main from an integer "tag" extra
 * that its three static start helpers set. start sends no tag, so the default START_TAG_MAP shows
 * a plain MapFragment. startWithAutoShowAddressDetail adds the detail kind plus an optional person
 * place and vehicle report for MapFragment.newAutoShowAddressDetailInstance. startToOfflineMap
 * shows OfflineMapFragment. The navigation bar from the base activity is hidden each time it is
 * shown.
 */
package com.brasaza.app.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class MapActivity extends BaseActivity {
    public static final String TAG = MapActivity.class.getName();
    /**
     * Values of the "tag" extra read back in onCreate; 1 is also what onCreate uses when the extra
     * is absent.
     */
    private static final int START_TAG_MAP = 1;
    private static final int START_TAG_MAP_AUTO_SHOW_ADDRESS_DETAIL = 2;
    private static final int START_TAG_MAP_OFFLINE = 3;

    public static void start(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }

    // start时自动展示地址详情
    public static void startWithAutoShowAddressDetail(Context context, int autoShowAddressDetailTAG,
                                                      Place placePerson, LocationReport reportVehicle) {
        Intent intent = new Intent(context, MapActivity.class);
        // The string keys written here must match the literals read in onCreate; a mismatch
        // silently yields the defaults there.
        intent.putExtra("tag", START_TAG_MAP_AUTO_SHOW_ADDRESS_DETAIL);
        intent.putExtra("autoShowAddressDetailTAG", autoShowAddressDetailTAG);
        // A null place or report is simply not put, so onCreate's getParcelableExtra returns null
        // for it and the fragment receives null.
        if (placePerson != null) {
            intent.putExtra("placePerson", placePerson);
        }
        if (reportVehicle != null) {
            intent.putExtra("reportVehicle", reportVehicle);
        }
        context.startActivity(intent);
    }

    public static void startToOfflineMap(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("tag", START_TAG_MAP_OFFLINE);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // A missing tag falls back to START_TAG_MAP; any other unknown value matches no case and
        // leaves view_main empty.
        int tag = getIntent().getIntExtra("tag", START_TAG_MAP);
        switch (tag) {
            case START_TAG_MAP:
                // The fragment is registered under its TAG so it can later be looked up by that
                // tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main, MapFragment.newInstance(),
                        MapFragment.TAG).commit();
                break;

            case START_TAG_MAP_AUTO_SHOW_ADDRESS_DETAIL:
                // A missing detail kind reads as 0, which is neither of the MapConstant values.
                int autoShowAddressDetailTAG = getIntent().getIntExtra("autoShowAddressDetailTAG", 0);
                Place placePerson = getIntent().getParcelableExtra("placePerson");
                LocationReport reportVehicle = getIntent().getParcelableExtra("reportVehicle");
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main,
                        MapFragment.newAutoShowAddressDetailInstance(autoShowAddressDetailTAG, placePerson, reportVehicle),
                        MapFragment.TAG).commit();
                break;

            case START_TAG_MAP_OFFLINE:
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main,
                        OfflineMapFragment.newInstance(), OfflineMapFragment.TAG).commit();
                break;
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        // super runs first and the bar is hidden afterwards, so whatever the base class does on
        // show is followed by a hide here.
        bar.hide();
    }
}
