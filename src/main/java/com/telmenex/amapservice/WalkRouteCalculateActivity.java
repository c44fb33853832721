/*
 * Plans a walking route between two places. launch refuses a null start or end with a toast;
 * otherwise it passes both places as intent extras. onCreate sets up the navigation view and calls
 * initData, which converts each place through gpsToAMap into the base activity's start and end
 * NaviLatLng fields. When the navigation engine reports initialisation success, a walk route is
 * calculated between them; no override here starts guidance.
 */
package com.telmenex.amapservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.telmenex.amapservice.base.NaviBaseActivity;
import com.telmenex.amapservice.helper.CoordinateConverterHelperAMap;
import com.telmenex.constant.ToastUtil;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

/**
 * @Description: 步行规划
 */
public class WalkRouteCalculateActivity extends NaviBaseActivity {
    public static final String TAG = WalkRouteCalculateActivity.class.getSimpleName();

    private static final String EXTRA_START_PLACE = "EXTRA_START_PLACE";
    private static final String EXTRA_END_PLACE = "EXTRA_END_PLACE";

    /**
     * Returns without launching when either place is null, because initData reads both extras
     * without checks.
     */
    public static void launch(Activity activity, Place startPlace, Place endPlace) {
        if (startPlace == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "无法导航，未能获取起始位置");
            return;
        }
        if (endPlace == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "无法导航，请重新选择目的地");
            return;
        }
        Intent intent = new Intent(activity, WalkRouteCalculateActivity.class);
        intent.putExtra(EXTRA_START_PLACE, startPlace);
        intent.putExtra(EXTRA_END_PLACE, endPlace);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);

        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);

        mAMapNaviView.setAMapNaviViewListener(this);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();

        Place startPlace = intent.getParcelableExtra(EXTRA_START_PLACE);
        Place endPlace = intent.getParcelableExtra(EXTRA_END_PLACE);
        // Each place's latitude and longitude pass through gpsToAMap before being stored as a
        // NaviLatLng, the type the route calculation takes.
        LatLng startLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(startPlace.getLatitude(), startPlace.getLongitude()));
        LatLng endLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(endPlace.getLatitude(), endPlace.getLongitude()));
        mStartLatlng = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
        mEndLatlng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();

        // The calculation needs both points; the base handler has already run whether or not they
        // are set.
        if (mStartLatlng != null && mEndLatlng != null) {
            mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng);//步行规划
        }
    }
}
