/*
 * Plans a walking, driving or riding route between the start and end places of the RouteModel
 * passed in the launching Intent, draws it on an AMap view and shows one info fragment per mode at
 * the bottom of the screen. onCreate reads the Intent, picks the mode and asks the AMapNavi
 * singleton for a route with searchTrack. The results come back through listener callbacks, which
 * are registered only between onResume and onPause: walking and riding arrive in
 * onCalculateRouteSuccess, driving in onCalculateMultipleRoutesSuccess, where up to three routes
 * are reordered by travel time before drawing. The navigate button opens RouteNaviActivity, and
 * the public static path fields are cleared again in onDestroy.
 */
package com.brasaza.app.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telmenex.amapservice.RouteNaviActivity;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.map.fragment.BikingRouteInfoFragment;
import com.brasaza.app.ui.map.fragment.DrivingRouteInfoFragment;
import com.brasaza.app.ui.map.fragment.WalkingRouteInfoFragment;
import com.brasaza.app.ui.map.viewHolder.RouteTypeViewHolder;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.ToolbarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 步行、驾车、骑行导航业务
 */

public class RouteAMapActivity extends BaseActivity implements AMapNaviListener {
    /**
     * Tag used for every log entry written by this activity.
     */
    private static String TAG = "RouteAMapActivity";
    /**
     * Intent extra keys written by launch and read back in initData.
     */
    private static final String EXTRA_ROUTE = "EXTRA_ROUTE";
    private static final String EXTRA_ROUTE_TYPE = "EXTRA_ROUTE_TYPE";
    private static final String EXTRA_DRIVING_ROUTE = "EXTRA_DRIVING_ROUTE";

    /**
     * Shared navigation engine, obtained as an application-wide instance in initMap and destroyed
     * in onDestroy.
     */
    private AMapNavi mAMapNavi;
    private TextureMapView mapView;
    private AMap aMap;
    private Button routeMapBtnNavi;

    private NaviLatLng startNaviLatlng;
    private NaviLatLng endNaviLatlng;
    /**
     * Driving requests take lists of points, so the single start and end points are wrapped in
     * these lists. Via places go into wayList, which only the driving request uses.
     */
    private List<NaviLatLng> startList = new ArrayList<>();
    private List<NaviLatLng> wayList = new ArrayList<>();
    private List<NaviLatLng> endList = new ArrayList<>();
    //规划线路
    private RouteOverLay walkingRouteOverLay;
    private RouteOverLay ridingRouteOverLay;

    private Fragment walkingRouteInfoFragment;
    private Fragment ridingRouteInfoFragment;
    private Fragment drivingRouteInfoFragment;

    /**
     * Public and static so other classes can read the last planned walking or riding path. They
     * are nulled in onDestroy.
     */
    public static AMapNaviPath walkingAMapNaviPath;
    public static AMapNaviPath ridingAMapNaviPath;

    /**
     * Driving candidates, kept in the same order as drivingIndexList and drivingRouteOverLays.
     * After sorting, index 0 is the fastest route.
     */
    public static List<AMapNaviPath> drivingAMapNaviPaths;
    private List<RouteOverLay> drivingRouteOverLays;
    /**
     * Route ids returned by the engine, kept parallel to drivingAMapNaviPaths so a list position
     * can be turned back into an id for selectRouteId.
     */
    private List<Integer> drivingIndexList;
    private int drivingPositionChecked = 0; //记录当前选择路线 默认0
    /**
     * Grows on every driving redraw, so the most recently highlighted route is drawn above the
     * earlier ones.
     */
    private int zIndex = 1;

    private RouteModel searchRoute;
    /**
     * Colour arrays passed to RouteOverLay.addToMap. initData sets only their first entries.
     */
    private int[] checkedColor = new int[5];
    private int[] notCheckedColor = new int[5];
    /**
     * 1 is walking, 2 is driving and 3 is riding, the same values used by searchTrack and
     * RouteTypeViewHolder.
     */
    private int routeType;
    private int routeIndex;
    /**
     * Options passed to strategyConvert for driving. Nothing in this class sets them, so they stay
     * false.
     */
    private boolean hightspeed;
    private boolean congestion; //"躲避拥堵"
    private boolean cost; //"避免收费"
    private boolean avoidhightspeed;
    private RouteTypeViewHolder routeTypeViewHolder;
    private Place startPlace;
    private Place endPlace;
    private List<Place> viaPlaces;
    //寻车导航
    private boolean isFirstCalculate = true;
    private boolean isDrivingRoute = false;
    private Handler handler;
    /**
     * Safety timeout posted by searchTrack that closes the progress dialog if no route callback
     * arrives. Every route callback removes it.
     */
    private Runnable dialogRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
        }
    };

    /**
     * Entry point for callers. routeType uses the 1/2/3 codes, and isDrivingRoute switches the
     * title and runs the walking-distance check at startup.
     */
    public static void launch(Activity activity, RouteModel routeName, int routeType, boolean isDrivingRoute) {
        Intent intent = new Intent(activity, RouteAMapActivity.class);
        intent.putExtra(EXTRA_ROUTE, routeName);
        intent.putExtra(EXTRA_ROUTE_TYPE, routeType);
        intent.putExtra(EXTRA_DRIVING_ROUTE, isDrivingRoute);
        activity.startActivity(intent);
    }

    /**
     * The order of these calls matters. mapView.onCreate must run before initMap calls getMap. The
     * handler and initData must be ready before assignViews calls searchTrack, which needs
     * mAMapNavi, the point lists and the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_amap_v2);
        mapView = (TextureMapView) findViewById(R.id.route_map_map_view);
        mapView.onCreate(savedInstanceState);
        handler = new Handler();
        showDrivingInfoFragment();
        initMap();
        initData();
        initTitleBar();
        initRouteType();
        assignViews();
    }

    /**
     * If the route type extra is missing, the mode defaults to driving (2). searchRoute and its
     * start and end places are dereferenced without a check, so the Intent must carry a complete
     * RouteModel.
     */
    private void initData() {
        searchRoute = getIntent().getParcelableExtra(EXTRA_ROUTE);
        routeType = getIntent().getIntExtra(EXTRA_ROUTE_TYPE, 2);
        isDrivingRoute = getIntent().getBooleanExtra(EXTRA_DRIVING_ROUTE, false);
        startPlace = searchRoute.getStartPlace();
        viaPlaces = searchRoute.getViaPlaces();
        endPlace = searchRoute.getEndPlace();
        startNaviLatlng = new NaviLatLng(startPlace.getLatitude(), startPlace.getLongitude());
        endNaviLatlng = new NaviLatLng(endPlace.getLatitude(), endPlace.getLongitude());
        startList.add(startNaviLatlng);
        endList.add(endNaviLatlng);
        if (!Util.INSTANCE.isNullOrEmpty(viaPlaces)) {
            for (Place place : viaPlaces) {
                NaviLatLng naviLatLng = new NaviLatLng(place.getLatitude(), place.getLongitude());
                wayList.add(naviLatLng);
            }
        }

        drivingAMapNaviPaths = new ArrayList<>();
        drivingRouteOverLays = new ArrayList<>();
        drivingIndexList = new ArrayList<>();
        checkedColor[0] = Color.parseColor("#2374F4");
        notCheckedColor[0] = Color.parseColor("#B6D3FF");
    }

    /**
     * Each mode button sets routeType before it searches. For walking the switch follows the code
     * from checkWalkRouteValid: 1 means the places are too far apart, routeType is already back to
     * 2 and the radio is reset to driving without a new search. 2 means walkable, so the search
     * runs. 3 means the distance could not be found, and the method returns with routeType still 1
     * and no search.
     */
    private void initRouteType() {
        routeTypeViewHolder = new RouteTypeViewHolder(this, new RouteTypeViewHolder.RouteTypeListener() {
            @Override
            public void onClickWalk() {
                routeType = 1;
                switch (checkWalkRouteValid()) {
                    case 1:
                        routeTypeViewHolder.setRadioChecked(routeType);
                        break;
                    case 2:
                        searchTrack();
                        break;
                    case 3:
                        return;
                    default:
                        break;
                }
            }

            @Override
            public void onClickDrive() {
                routeType = 2;
                searchTrack();
            }

            @Override
            public void onClickBike() {
                routeType = 3;
                searchTrack();
            }
        });
        // In car-finding mode the startup mode is chosen by distance: walking when the places are
        // within the limit, driving when they are farther apart, and unchanged when the distance
        // fails. The return value is ignored here.
        if (isDrivingRoute) {
            checkWalkRouteValid();
        }
        routeTypeViewHolder.setRadioChecked(routeType);
    }

    /**
     * Returns 1, 2 or 3 and may change routeType as a side effect. For example, a distance string
     * of "12.5" parses to 12.5, which is above 10, so it shows a toast, sets routeType to 2 and
     * returns 1. A value of "3.2" sets routeType to 1 and returns 2. The string "--" or a parse
     * exception returns 3.
     */
    private int checkWalkRouteValid() {
        LatLng startLatLng = new LatLng(startPlace.getLatitude(), startPlace.getLongitude());
        LatLng endLatLng = new LatLng(endPlace.getLatitude(), endPlace.getLongitude());
        try {
            String distance = AMapUtil.getDistanceNokm(startLatLng, endLatLng);
            if ("--".equals(distance)) {
                ToastUtil.INSTANCE.showShortToast(this, "获取车辆位置失败...");
                return 3;
            } else {
                double distanceKm = Double.parseDouble(distance);
                if (distanceKm > 10) {
                    ToastUtil.INSTANCE.showShortToast(this, "步行路线规划失败");
                    routeType = 2;
                    return 1;
                }
                routeType = 1;
                return 2;
            }
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(this, "获取车辆位置失败...");
            Log.e(TAG, "checkWalkRouteValid ", e);
        }
        return 3;
    }

    private void assignViews() {
        initOptions();
        searchTrack();

        routeMapBtnNavi = (Button) findViewById(R.id.route_map_btn_navi);
        routeMapBtnNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startToNavigation();
            }
        });
    }

    /**
     * Starts an asynchronous route calculation for the current routeType. Results arrive through
     * the AMapNaviListener callbacks, not as a return value. An unknown routeType starts nothing,
     * so only the 30-second timeout closes the dialog.
     */
    private void searchTrack() {
        showProgressDialog("查询路线中...", false);
        switch (routeType) {
            case 1:
                mAMapNavi.calculateWalkRoute(startNaviLatlng, endNaviLatlng);
                break;
            case 2:
                // 10 is the fallback strategy when strategyConvert throws. A negative strategy
                // skips the driving request completely.
                int strategy = 10;
                try {
                    strategy = mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (strategy >= 0) {
                    mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategy);
                }
                break;
            case 3:
                mAMapNavi.calculateRideRoute(startNaviLatlng, endNaviLatlng);
                break;
        }
        // Each call posts another timeout. Whichever callback arrives first removes the pending
        // one.
        handler.postDelayed(dialogRunnable, 30000);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
    }

    private void initTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        toolbar.setTitle(isDrivingRoute ? "寻车导航" : "路线导航");
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Exceptions from opening the navigation screen are logged so a failed launch does not close
     * this activity.
     */
    private void startToNavigation() {
        try {
            RouteNaviActivity.launch(this, true);
        } catch (Exception e) {
            Log.e(TAG, "开始导航（到目标位置）失败。");
            e.printStackTrace();
        }
    }

    /**
     * Builds and attaches a new driving fragment when none is found by tag, or while
     * isFirstCalculate is true. Once driving paths exist, it uses replace and clears
     * isFirstCalculate, so later calls reuse the fragment that is already attached. In every case
     * all info fragments are hidden and only the driving one is shown.
     */
    private void showDrivingInfoFragment() {
        drivingRouteInfoFragment = getSupportFragmentManager().findFragmentByTag(DrivingRouteInfoFragment.TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (drivingRouteInfoFragment == null || isFirstCalculate) {
            drivingRouteInfoFragment = DrivingRouteInfoFragment.newInstance();
            ((DrivingRouteInfoFragment) drivingRouteInfoFragment).setDrivingRouteListener(new DrivingRouteInfoFragment.DrivingRouteListener() {
                @Override
                public void selectDrivingRoute(int position) {
                    //少于两条线路时不切换
                    if (Util.INSTANCE.isNullOrEmpty(drivingRouteOverLays) || drivingRouteOverLays.size() <= 1)
                        return;
                    //避免重复刷新相同的线路位置
                    if (drivingPositionChecked != position) {
                        drivingPositionChecked = position;
                        drawDrivingRoute();
                    }
                }
            });

            if (!Util.INSTANCE.isNullOrEmpty(drivingAMapNaviPaths)) {
                isFirstCalculate = false;
                transaction.replace(R.id.route_map_frame_bottom, drivingRouteInfoFragment, DrivingRouteInfoFragment.TAG);
            } else {
                transaction.add(R.id.route_map_frame_bottom, drivingRouteInfoFragment, DrivingRouteInfoFragment.TAG);
            }
        }
        hideAllInfoFragment(transaction).show(drivingRouteInfoFragment).commit();
    }

    /**
     * Reuses the walking fragment found by tag, or adds one on first use, then makes it the only
     * visible info fragment.
     */
    private void showWalkingInfoFragment() {
        walkingRouteInfoFragment = getSupportFragmentManager().findFragmentByTag(WalkingRouteInfoFragment.TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (walkingRouteInfoFragment == null) {
            walkingRouteInfoFragment = WalkingRouteInfoFragment.newInstance();
            transaction.add(R.id.route_map_frame_bottom, walkingRouteInfoFragment, WalkingRouteInfoFragment.TAG);
        }
        hideAllInfoFragment(transaction).show(walkingRouteInfoFragment).commit();
    }

    private void showBikingInfoFragment() {
        ridingRouteInfoFragment = getSupportFragmentManager().findFragmentByTag(BikingRouteInfoFragment.TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (ridingRouteInfoFragment == null) {
            ridingRouteInfoFragment = BikingRouteInfoFragment.newInstance();
            transaction.add(R.id.route_map_frame_bottom, ridingRouteInfoFragment, BikingRouteInfoFragment.TAG);
        }
        hideAllInfoFragment(transaction).show(ridingRouteInfoFragment).commit();
    }

    /**
     * Hides every info fragment that has been created so far and returns the same transaction, so
     * the caller can chain show and commit.
     */
    private FragmentTransaction hideAllInfoFragment(FragmentTransaction fragmentTransaction) {
        if (drivingRouteInfoFragment != null) {
            fragmentTransaction.hide(drivingRouteInfoFragment);
        }
        if (walkingRouteInfoFragment != null) {
            fragmentTransaction.hide(walkingRouteInfoFragment);
        }
        if (ridingRouteInfoFragment != null) {
            fragmentTransaction.hide(ridingRouteInfoFragment);
        }
        return fragmentTransaction;
    }

    /**
     * Route results are delivered only while the listener is registered here. onPause removes it
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // 暂停导航
        mAMapNavi.pauseNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the map view and the navigation engine, removes any drawn routes and a pending
     * timeout, and clears the static paths so the next launch starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        aMap = null;
        mAMapNavi.stopNavi();// 结束导航
        mAMapNavi.destroy();
        removeAllOverlay();
        handler.removeCallbacks(dialogRunnable);
        drivingAMapNaviPaths.clear();
        drivingAMapNaviPaths = null;
        ridingAMapNaviPath = null;
        walkingAMapNaviPath = null;
    }

    /**
     * Keeps only the ids that have a path in getNaviPaths, so the path list and the id list stay
     * aligned by position. At most the first three travel times are compared.
     */
    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        dismissProgressDialog();
        handler.removeCallbacks(dialogRunnable);
        drivingAMapNaviPaths.clear();
        drivingIndexList.clear();
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        AMapNaviPath path;
        for (int i = 0; i < routeIds.length; i++) {
            path = paths.get(routeIds[i]);
            if (path != null) {
                drivingIndexList.add(routeIds[i]);
                drivingAMapNaviPaths.add(path);
            }
        }

        //对规划路线进行优化排序，排序之后drivingAMapNaviPaths顺序可能不是之前高德返回的顺序
        List<AMapNaviPath> paths1 = new ArrayList<>();
        List<Integer> integerList = new ArrayList<>();

        int[] times = new int[3];
        for (int i = 0; i < drivingAMapNaviPaths.size() && i < 3; i++) {
            times[i] = drivingAMapNaviPaths.get(i).getAllTime();
        }

        // With two routes they are swapped only when the first is strictly slower. For example,
        // times {900, 600} become positions 1, 0, while equal times keep the engine's order.
        if (drivingAMapNaviPaths.size() == 2 && times[0] > times[1]) {
            paths1.add(drivingAMapNaviPaths.get(1));
            paths1.add(drivingAMapNaviPaths.get(0));
            integerList.add(drivingIndexList.get(1));
            integerList.add(drivingIndexList.get(0));
            drivingAMapNaviPaths = paths1;
            drivingIndexList = integerList;
        }

        // With three paths only the fastest moves to the front and the other two keep their
        // relative order. For example, times {600, 420, 900} give the order 1, 0, 2. If path 0 is
        // not among the fastest and path 1 is not strictly fastest, path 2 leads.
        if (drivingAMapNaviPaths.size() == 3) {
            if (times[0] <= times[1] && times[0] <= times[2]) {
                paths1.add(drivingAMapNaviPaths.get(0));
                paths1.add(drivingAMapNaviPaths.get(1));
                paths1.add(drivingAMapNaviPaths.get(2));
                integerList.add(drivingIndexList.get(0));
                integerList.add(drivingIndexList.get(1));
                integerList.add(drivingIndexList.get(2));
            } else if (times[1] < times[0] && times[1] < times[2]) {
                paths1.add(drivingAMapNaviPaths.get(1));
                paths1.add(drivingAMapNaviPaths.get(0));
                paths1.add(drivingAMapNaviPaths.get(2));
                integerList.add(drivingIndexList.get(1));
                integerList.add(drivingIndexList.get(0));
                integerList.add(drivingIndexList.get(2));
            } else {
                paths1.add(drivingAMapNaviPaths.get(2));
                paths1.add(drivingAMapNaviPaths.get(0));
                paths1.add(drivingAMapNaviPaths.get(1));
                integerList.add(drivingIndexList.get(2));
                integerList.add(drivingIndexList.get(0));
                integerList.add(drivingIndexList.get(1));
            }

            drivingAMapNaviPaths = paths1;
            drivingIndexList = integerList;
        }

        // The selection goes back to position 0, the fastest route after sorting, before the
        // routes are redrawn.
        drivingPositionChecked = 0;
        drawDrivingRoute();
    }

    @Override
    public void onCalculateRouteSuccess() {
        dismissProgressDialog();
        handler.removeCallbacks(dialogRunnable);
        AMapNaviPath path = mAMapNavi.getNaviPath();
        switch (routeType) {
            case 1:
                walkingAMapNaviPath = path;
                drawWalkingRoute();
                break;
            case 2:
                //驾车为多条线路规划，结果在onCalculateMultipleRoutesSuccess(int[] routeIds)中返回
                break;
            case 3:
                ridingAMapNaviPath = path;
                drawRidingRoute();
                break;
        }
    }

    /**
     * 步行 驾车 骑行划线
     */
    private void drawWalkingRoute() {
        try {
            showWalkingInfoFragment();
            removeAllOverlay();
            walkingRouteOverLay = new RouteOverLay(aMap, walkingAMapNaviPath, this);
            walkingRouteOverLay.setStartPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_start_location)));
            walkingRouteOverLay.setEndPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_end_location)));
            walkingRouteOverLay.setWidth(25);
            walkingRouteOverLay.setTrafficLine(false);
            walkingRouteOverLay.addToMap(checkedColor, new int[0]);
            walkingRouteOverLay.zoomToSpan(150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws every driving candidate thin in the unselected colour, then removes the selected
     * overlay and adds it again wider, with a new z-index and the selected colour, so it sits on
     * top. The map zooms to the selected route, and its id is handed to the engine with
     * selectRouteId. removeAllOverlay runs first and empties drivingRouteOverLays, so overlay
     * positions match path positions.
     */
    private void drawDrivingRoute() {
        try {
            showDrivingInfoFragment();
            removeAllOverlay();
            // The list is recreated here because onDestroy sets this static field to null.
            if (drivingAMapNaviPaths == null)
                drivingAMapNaviPaths = new ArrayList<>();
            if (!Util.INSTANCE.isNullOrEmpty(drivingAMapNaviPaths)) {
                for (int i = 0; i < drivingAMapNaviPaths.size(); i++) {
                    RouteOverLay routeOverLay = new RouteOverLay(aMap, drivingAMapNaviPaths.get(i), this);
                    routeOverLay.setStartPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_start_location)));
                    routeOverLay.setEndPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_end_location)));
                    routeOverLay.setWayPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_way_location)));
                    routeOverLay.setWidth(20);
                    routeOverLay.setTrafficLine(false);
                    routeOverLay.addToMap(notCheckedColor, new int[0]);
                    drivingRouteOverLays.add(routeOverLay);
                }
                //选中的线路加宽并置于上层显示
                RouteOverLay drivingRouteOverLay = drivingRouteOverLays.get(drivingPositionChecked);
                drivingRouteOverLay.removeFromMap();
                drivingRouteOverLay.setWidth(25);
                drivingRouteOverLay.setZindex(zIndex++);
                drivingRouteOverLay.addToMap(checkedColor, new int[0]);
                drivingRouteOverLay.zoomToSpan(150);
                mAMapNavi.selectRouteId(drivingIndexList.get(drivingPositionChecked));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawRidingRoute() {
        try {
            showBikingInfoFragment();
            removeAllOverlay();
            ridingRouteOverLay = new RouteOverLay(aMap, ridingAMapNaviPath, this);
            ridingRouteOverLay.setStartPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_start_location)));
            ridingRouteOverLay.setEndPointBitmap(BitmapUtil.INSTANCE.drawableToBitmap(ContextCompat.getDrawable(this, R.mipmap.route_end_location)));
            ridingRouteOverLay.setWidth(25);
            ridingRouteOverLay.setTrafficLine(false);
            ridingRouteOverLay.addToMap(checkedColor, new int[0]);
            ridingRouteOverLay.zoomToSpan(150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        dismissProgressDialog();
        handler.removeCallbacks(dialogRunnable);
        Log.e(TAG, "计算线路失败，errorcode=" + errorCode);
        ToastUtil.INSTANCE.showShortToast(this, "计算线路失败");
    }

    /**
     * Removes the walking, riding and driving overlays from the map. The driving list is emptied
     * so the next draw can rebuild it index by index.
     */
    private void removeAllOverlay() {
        if (walkingRouteOverLay != null) {
            walkingRouteOverLay.removeFromMap();
        }
        if (ridingRouteOverLay != null) {
            ridingRouteOverLay.removeFromMap();
        }
        if (!Util.INSTANCE.isNullOrEmpty(drivingRouteOverLays)) {
            for (RouteOverLay routeOverLay : drivingRouteOverLays) {
                routeOverLay.removeFromMap();
            }
            drivingRouteOverLays.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    private void initOptions() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The remaining callbacks belong to turn-by-turn guidance, which this screen does not run, so
     * they are left empty.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

}
