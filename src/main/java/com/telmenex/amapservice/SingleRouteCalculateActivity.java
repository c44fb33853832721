/*
 * Plans a driving route from a start place through optional waypoints to an end place. launch
 * packs the places into intent extras. onCreate sets up the navigation view and calls initData,
 * which passes every place through gpsToAMap and fills the base activity's start list, end list
 * and waypoint list, keeping the waypoints in the caller's order. When the navigation engine
 * reports initialisation, a driving route is calculated from these lists, using a strategy built
 * from flags. Unlike the ride activity, route success only calls the base handler and does not
 * start guidance here.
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
import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单条路线规划
 */
public class SingleRouteCalculateActivity extends NaviBaseActivity {
    public static final String TAG = SingleRouteCalculateActivity.class.getSimpleName();

    private static final String EXTRA_START_PLACE = "EXTRA_START_PLACE";
    private static final String EXTRA_VIA_PLACE = "EXTRA_VIA_PLACE";
    private static final String EXTRA_END_PLACE = "EXTRA_END_PLACE";

    /**
     * viaPlaces may be any List or null; a non-null list is copied into an ArrayList for the
     * intent. A null list means no waypoints. Start and end must be non-null because initData reads
     * them unchecked.
     */
    public static void launch(Activity activity, Place startPlace, List<Place> viaPlaces, Place endPlace) {
        if (startPlace == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "无法导航，未能获取起始位置");
            return;
        }
        if (endPlace == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "无法导航，请重新选择目的地");
            return;
        }
        Intent intent = new Intent(activity, SingleRouteCalculateActivity.class);
        intent.putExtra(EXTRA_START_PLACE, startPlace);
        intent.putParcelableArrayListExtra(EXTRA_VIA_PLACE, viaPlaces == null ? null : new ArrayList<Place>(viaPlaces));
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
        // May be null, since launch stores null when it is given no waypoint list; the loop below
        // runs only when this list passes Util's check.
        List<Place> viaPlaces = intent.getParcelableArrayListExtra(EXTRA_VIA_PLACE);
        Place endPlace = intent.getParcelableExtra(EXTRA_END_PLACE);
        LatLng startLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(startPlace.getLatitude(), startPlace.getLongitude()));
        if (!Util.INSTANCE.isNullOrEmpty(viaPlaces)) {
            // Each waypoint is converted and appended in list order, so mWayPointList keeps the
            // same sequence the caller passed to launch.
            for (Place via : viaPlaces) {
                LatLng viaLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(via.getLatitude(), via.getLongitude()));
                mWayPointList.add(new NaviLatLng(viaLatLng.latitude, viaLatLng.longitude));
            }
        }
        LatLng endLatLng = CoordinateConverterHelperAMap.gpsToAMap(this, new LatLng(endPlace.getLatitude(), endPlace.getLongitude()));
        mStartLatlng = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
        // The drive calculation takes lists rather than single points, so start and end are also
        // added to sList and eList, one entry each.
        sList.add(mStartLatlng);
        mEndLatlng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);
        eList.add(mEndLatlng);
    }

    /**
     * 导航初始化成功
     */
    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();

        // Stays 0 if strategyConvert throws, and the route is still calculated with that value.
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the ride and walk activities, there is no null check here; the lists are passed
        // exactly as initData filled them.
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    /**
     * 计算成功后的回调
     */
    @Override
    public void onCalculateRouteSuccess() {
        // Only the base handling runs; nothing here starts guidance after the route is found.
        super.onCalculateRouteSuccess();
    }
}
