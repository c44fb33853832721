/*
 * Starts guidance on the AMapNavi instance when the screen is created and stops it when the screen
 * is destroyed. launch() passes the choice between GPS and simulated navigation as an intent
 * extra, and onCreate reads it to pick the navigation type. If the navigator refuses to start, the
 * screen shows a toast and closes.
 */
package com.telmenex.amapservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.telmenex.base.v2.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.mapservice.R;

/**
 * Navigates the route the navigator planned and selected last (on the route map): with the GPS
 * position, or else as a simulated drive.
 */
public class RouteNaviActivity extends BaseActivity {
    public static final String TAG = RouteNaviActivity.class.getSimpleName();

    private static final String EXTRA_GPS = "EXTRA_GPS";
    // The navigator's kinds of navigation.
    private static final int NAVI_TYPE_GPS = 1;
    private static final int NAVI_TYPE_EMULATOR = 2;

    private AMapNavi aMapNavi;

    public static void launch(Activity activity, boolean isGps) {
        Intent intent = new Intent(activity, RouteNaviActivity.class);
        intent.putExtra(EXTRA_GPS, isGps);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // A missing extra defaults to GPS navigation.
        boolean isGps = getIntent().getBooleanExtra(EXTRA_GPS, true);
        if (!aMapNavi.startNavi(isGps ? NAVI_TYPE_GPS : NAVI_TYPE_EMULATOR)) {
            ToastUtil.INSTANCE.showShortToast(this, "导航启动失败");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the one after the failed start in onCreate; aMapNavi is
        // already assigned by then.
        aMapNavi.stopNavi();
    }
}
