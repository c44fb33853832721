/*
 * Starts a cycling navigation between two places. launch checks both places and passes them as
 * intent extras. onCreate sets up the navigation view and calls initData, which reads the extras,
 * runs each place through gpsToAMap and stores the results as the base activity's start and end
 * NaviLatLng fields. When navigation initialisation succeeds, a ride route is calculated, and once
 * that succeeds guidance starts at once.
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
 * @Description: 骑行规划
 */
public class RideRouteCalculateActivity extends NaviBaseActivity {
    public static final String TAG = RideRouteCalculateActivity.class.getSimpleName();

    private static final String EXTRA_START_PLACE = "EXTRA_START_PLACE";
    private static final String EXTRA_END_PLACE = "EXTRA_END_PLACE";

    /**
     * A null place stops here with a toast, so the activity is only launched with both extras set,
     * which initData relies on.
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
        Intent intent = new Intent(activity, RideRouteCalculateActivity.class);
        intent.putExtra(EXTRA_START_PLACE, startPlace);
        intent.putExtra(EXTRA_END_PLACE, endPlace);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);

        mAMapNaviView = findViewById(R.id.navi_view);
        // Passes the saved state to the navigation view's own onCreate before the listener is set
        // and the data is read.
        mAMapNaviView.onCreate(savedInstanceState);

        mAMapNaviView.setAMapNaviViewListener(this);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();

        Place startPlace = intent.getParcelableExtra(EXTRA_START_PLACE);
        Place endPlace = intent.getParcelableExtra(EXTRA_END_PLACE);
        // Both places are read without null checks because launch refused nulls; each latitude and
        // longitude pair goes through gpsToAMap before becoming a NaviLatLng.
        LatLng startLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(startPlace.getLatitude(), startPlace.getLongitude()));
        LatLng endLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(endPlace.getLatitude(), endPlace.getLongitude()));
        mStartLatlng = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
        mEndLatlng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // The route request is issued only once the navigation engine reports it is ready, and
        // only if initData set both points.
        if (mStartLatlng != null && mEndLatlng != null) {
            mAMapNavi.calculateRideRoute(mStartLatlng, mEndLatlng);//骑行规划
        }
    }

    /**
     * 计算成功后的回调
     */
    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        // Starts guidance as soon as a route is calculated, so the user is not asked to confirm
        // the route first.
        mAMapNavi.startNavi(1);//GPS 导航
    }
}
