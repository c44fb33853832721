/*
 * Shows places on a map in one of three modes, chosen by the start-flag extra: several numbered
 * markers with one selected, a single marker, or a driving route between two places. The static
 * startActivity overloads and startActivityFromPark build the intent. onCreate reads the flag and
 * either draws markers at once or asks MapService for a route. The route result arrives later as a
 * local broadcast, handled by TheReceiver. The same receiver takes location broadcasts: it stores
 * myLocation, refreshes the selected marker's distance, fits the camera once and redraws the
 * user's position and heading markers, whose heading comes from a DirectSensor run between onStart
 * and onStop.
 */
package com.telmenex.mapservice.search;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telmenex.base.BaseActivity;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.UIDataUtil;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;
import com.telmenex.mapservice.overlayutil.DrivingRouteOverlay;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.map.sensor.DirectSensor;

import java.util.ArrayList;

/**
 * Acts as its own listener for marker taps, map taps and the go-here button, so these handlers all
 * read and write the same selection fields below.
 */
public class ResultMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapClickListener {
    public static final String TAG = ResultMapActivity.class.getName();

    /**
     * Intent extra keys shared by the static launchers and by the readers in onCreate, onStart,
     * onMarkerClick and the receiver. The start flag is read from the intent again at each use
     * rather than stored, and a missing flag reads as -1, which matches no mode.
     */
    private static final String EXTRA_START_FLAG = "startFlag";
    private static final String EXTRA_PLACES = "places";
    private static final String EXTRA_SELECT_POSITION = "select_position";
    private static final String EXTRA_PLACE = "place";
    private static final String EXTRA_START_PLACE = "starPlace";
    private static final String EXTRA_END_PLACE = "endPlace";
    /**
     * Set only by startActivityFromPark. When true, both bottom panels stay hidden, marker taps
     * are ignored and initMarkers does not fill the POI panel.
     */
    public static final String EXTRA_IS_FROM_PARK = "EXTRA_IS_FROM_PARK";
    private static final int START_FLAG_MARKERS = 1; // 标记一些点
    private static final int START_FLAG_TRACK = 2; // 标记路线
    private static final int START_FLAG_MARKER = 3; // 标记某个点

    private MapView mapView;
    private BaiduMap baiduMap;
    private View poiInfoContainer; // POI 信息的容器
    private View routeContainer;
    /**
     * Created on the first onResume and reused afterwards, so its one-time camera flag survives
     * pause and resume.
     */
    private TheReceiver receiver;
    private PositionService positionService;
    private Place myLocation; //  我自己的位置
    /**
     * Set by parseTargetPlace to a Place holding only the selected marker's coordinates, with no
     * title or address.
     */
    private Place targetPlace; //  目标位置
    // POI 信息
    private LinearLayout llPoiInfo;
    private LinearLayout llPoiToThisPlace;
    private LinearLayout llPoiSearchNear;
    private LinearLayout llPoiPhone;
    // 进度条
    private ProgressDialog progressDialog;

    /**
     * Places read from EXTRA_PLACES in initMarkers; stays null in the other modes. Each entry's
     * index is also stored in its marker's bundle under "position".
     */
    private ArrayList<Place> targetMarkers;
    // 前一个选中的,数组中的第几个
    private int preSelectPosition = -1;
    // 前一个选中的目标点
    private Marker preSelectMarker;
    // 当前选中的用于计算点到我自己的位置
    private Marker currentSelectMarker;



    /**
     * Both user markers are removed and re-added by refreshPersonMarker on each usable location
     * broadcast. They stay null until the first one, and the direction marker is also rotated by
     * the sensor callback.
     */
    private Marker myLocationMarker;
    private Marker myLocationDirectionMarker;

    private DirectSensor directSensor;
    /**
     * Last heading applied to the direction marker. The value 0 also counts as "not yet set", so a
     * reading of exactly 0 keeps passing the rotation check.
     */
    private float preRotationDegree = 0;
    /**
     * 我的位置标志大图标
     */
    private MarkerOptions myLocationMarkerOptions;
    /**
     * 我的位置标志方向大图标
     */
    private MarkerOptions myLocationDirectionMarkerOptions;

    /**
     * Track mode gets a plain text title. Every other flag, including a missing one, gets an
     * inflated title view that closes the screen when tapped. The home button closes it in all
     * modes.
     */
    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setBackgroundAlpha(1f);
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15f);

        switch (getIntent().getIntExtra(EXTRA_START_FLAG, -1)) {
            case START_FLAG_TRACK: {
                navigationBar.setTitleText("到这去");
                break;
            }
            default: {
                View titleView = View.inflate(this, R.layout.fragment_map_titlebar_with_back, null);
                titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                navigationBar.addTitleView(titleView);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            }
        }
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                finish();
            }
        });
    }

    /**
     * Wires the fixed buttons, then dispatches on the start flag. An unknown flag leaves an empty
     * map, and initBottomContainer is not called, so both panels keep their layout visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_map);

        this.poiInfoContainer = this.findViewById(R.id.activity_result_map_ll_poi_info);
        this.routeContainer = this.findViewById(R.id.activity_result_map_route);
        this.findViewById(R.id.navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToNavigation();
            }
        });
        this.findViewById(R.id.activity_result_map_poi_ll_to_this_place).setOnClickListener(this);
        // Relaunches this screen in track mode with start and end swapped, with no transition
        // animation, and finishes the current one, so the reverse route replaces it.
        this.findViewById(R.id.back_tracking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Place startPlace = getIntent().getParcelableExtra(EXTRA_START_PLACE);
                Place endPlace = getIntent().getParcelableExtra(EXTRA_END_PLACE);
                startActivity(ResultMapActivity.this, endPlace, startPlace);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // Same view id as poiInfoContainer, held as a LinearLayout for the child lookups in
        // onMarkerClick, showDistance and the init methods.
        this.llPoiInfo = (LinearLayout) findViewById(R.id.activity_result_map_ll_poi_info);
        final View locationImgV = this.findViewById(R.id.location);
        locationImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPersonToMapCenter();
            }
        });
        this.mapView = (MapView) this.findViewById(R.id.activity_result_map_mapview);
        this.mapView.showZoomControls(false); // 隐藏缩放按钮
        this.mapView.showScaleControl(false); // 隐藏比例尺
        this.baiduMap = this.mapView.getMap();
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapClickListener(this);

        switch (getIntent().getIntExtra(EXTRA_START_FLAG, -1)) {
            case START_FLAG_TRACK: {
                // The dialog is dismissed only by the route-result case in TheReceiver.
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage("查询中...");
                this.progressDialog.show();

                initBottomContainer(START_FLAG_TRACK);
                // startPlace and endPlace are fields declared near the track launcher. They are
                // set only in this mode, and startToNavigation passes them on.
                startPlace = getIntent().getParcelableExtra(EXTRA_START_PLACE);
                endPlace = getIntent().getParcelableExtra(EXTRA_END_PLACE);
                // No result is returned here. TheReceiver handles BROADCAST_DRIVING_ROUTE_RESULT,
                // and initTrack then reads the route from MapService.line.
                MapService.searchDrivingRoute(this, startPlace, endPlace);
                break;
            }
            case START_FLAG_MARKERS: {
                // The icon options must exist before refreshPersonMarker runs on the first
                // location broadcast. Track mode skips this and never draws the user markers.
                initPersonalOptions(); // 初始化个人位置标记
                initBottomContainer(START_FLAG_MARKERS);
                initMarkers();
                break;
            }
            case START_FLAG_MARKER: {
                initPersonalOptions();
                initBottomContainer(START_FLAG_MARKER);
                initMarker();
                break;
            }
        }
    }




    /**
     * 开始导航
     */
    private void startToNavigation() {
        // Hands startPlace and endPlace to the navigation screen; in the marker modes both are
        // null. Any exception is caught and logged, so the screen stays as it is.
        Log.d(TAG, "开始导航");
        try {
            AnalyticsEventUtil.onAnalyticsEvent(this, "map_nav_start_navigation");
            BaiduNaviActivtiy.start(ResultMapActivity.this, startPlace, endPlace, false, 0);
        } catch (Exception ex) {
            Log.e(TAG, "开始导航（到目标位置）失败。");
            ex.getStackTrace();
        }
    }

    /**
     * 初始化底部内容容器
     *
     * @param startFlag
     */
    private void initBottomContainer(int startFlag) {
        // The park flag wins over the mode and hides both panels. Track mode shows only the route
        // panel (time, mileage, navigation, swap). The two marker modes show only the POI panel.
        if (getIntent().getBooleanExtra(EXTRA_IS_FROM_PARK, false)) {
            this.poiInfoContainer.setVisibility(View.GONE);
            this.routeContainer.setVisibility(View.GONE);
        } else if (startFlag == START_FLAG_TRACK) {
            this.poiInfoContainer.setVisibility(View.GONE);
            this.routeContainer.setVisibility(View.VISIBLE);
        } else { // START_FLAG_MARKERS || START_FLAG_MARKER
            this.poiInfoContainer.setVisibility(View.VISIBLE);
            this.routeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "BUG20160309001 onStart。");
        // The heading sensor runs only in the two marker modes, the only modes that draw the
        // direction marker. A new DirectSensor is made on every start, and onStop stops it.
        if ((getIntent().getIntExtra(EXTRA_START_FLAG, -1) == START_FLAG_MARKERS) || (getIntent().getIntExtra(EXTRA_START_FLAG, -1) == START_FLAG_MARKER)) {
            Log.d(TAG, "BUG20160309001 initMarker onStart START_FLAG_MARKERS||START_FLAG_MARKER。");
            try {
                directSensor = new DirectSensor();
                directSensor.start(this, new DirectSensor.OnDegreeChangedListener() {
                    @Override
                    public void onChanged(float degree) {
                        try {
                            // 角度变化超过 10 度或尚未设置过时才旋转
                            if (myLocationDirectionMarker != null && (Math.abs(preRotationDegree - degree) > 10 || preRotationDegree == 0)) {
                                preRotationDegree = degree;
                                // Rotation is 180 minus the heading, the same formula
                                // refreshPersonMarker uses when it re-adds the marker, so a redraw
                                // keeps the last heading. For a heading of 30 the marker gets
                                // rotate 150.
                                myLocationDirectionMarker.setRotate(180 - degree);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }); //针对个人位置 初始化方向传感器
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "初始化定位人相关逻辑失败。");
                Log.e(TAG, e.getLocalizedMessage());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy calls passed on to it.
        this.mapView.onResume();
        if (this.receiver == null) {
            this.receiver = new TheReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_DRIVING_ROUTE_RESULT");
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        // Both actions are received only between onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        // Location updates are paired with the receiver: they start here and stop in onPause.
        MapService.startLocating(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "BUG20160309001 onPause。");
        this.mapView.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        MapService.stopLocating(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "BUG20160309001 onStop。");
        // directSensor stays null in track mode and in unknown modes, because onStart creates it
        // only for the marker modes.
        if (directSensor != null) {
            directSensor.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    /**
     * 初始化个人相关的点和方向。
     */
    private void initPersonalOptions() {
        // Both icons share the common options. refreshPersonMarker sets their position to the
        // user's fix and reuses these same option objects each time.
        myLocationMarkerOptions = this.getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_mylocation_checked));
        myLocationDirectionMarkerOptions = this.getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_direction_checked));
    }

    /**
     * 把用户放到地图中间
     */
    private void setPersonToMapCenter() {
        // A latitude or longitude of exactly 0 is treated as no fix, so the location button then
        // does nothing.
        if (this.myLocation == null || this.myLocation.getLatitude() == 0 || this.myLocation.getLongitude() == 0) {
        } else {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(this.myLocation.getLatitude(), this.myLocation.getLongitude())));
        }
    }

    /**
     * 获取 MarkerOptions 的通用属性。
     *
     * @return 返回 通用属性的 markeroptions
     */
    private MarkerOptions getCommonMarkerOptions() {
        // The centre anchor puts the icon's middle on the point, so the direction icon turns about
        // the user's position. The (0, 0) position is replaced before each add.
        return new MarkerOptions().perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps are ignored in single-marker mode and in park mode. The selected marker uses the
        // asset named by its position plus one, the others the same number with a leading 0.
        // Tapping position 2 after position 0 sets 3.png on the new marker and turns the old one
        // back to 01.png. The method returns false in every case.
        if ((getIntent().getIntExtra(EXTRA_START_FLAG, -1) != START_FLAG_MARKER) && !getIntent().getBooleanExtra(EXTRA_IS_FROM_PARK, false)) {
            try {
                // The place comes from the bundle attached in initMarkers. A failure anywhere in
                // this block is caught and logged, which can leave the panel and icons partly
                // updated.
                Place place = marker.getExtraInfo().getParcelable(EXTRA_PLACE);
                Log.i(TAG, place.toString());

                // 1. set the text
                ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_title)).setText(place.getTitle());
                ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_address)).setText(place.getAddress());
                // 2. change pre's icon
                if (this.preSelectMarker != null) {
                    // Restores the unselected icon of the previous selection, using the index
                    // saved on the last tap or in initMarkers.
                    this.preSelectMarker.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/0" + (this.preSelectPosition + 1) + ".png"));
                }
                // The tapped marker becomes the previous selection for the next tap.
                this.preSelectPosition = marker.getExtraInfo().getInt("position");
                this.preSelectMarker = marker;
                // 3. make the change
                currentSelectMarker = marker;
                // targetPlace receives only the tapped marker's coordinates.
                parseTargetPlace(currentSelectMarker);
                marker.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/" + (marker.getExtraInfo().getInt("position") + 1) + ".png"));
                // 4. show the view
                this.llPoiInfo.setVisibility(View.VISIBLE);
                // 5. show distance
                showDistance(marker);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * 将 Marker 信息转换成 Place
     *
     * @param marker
     */
    private void parseTargetPlace(Marker marker) {
        // Copies only latitude and longitude into a new Place. setPersonAndTargetAllInMap needs
        // only these.
        Place place = new Place();
        place.setLatitude(marker.getPosition().latitude);
        place.setLongitude(marker.getPosition().longitude);
        this.targetPlace = place;
    }

    /**
     * 显示 Marker 到我自己位置的距离
     *
     * @param marker 目标Marker
     */
    private void showDistance(Marker marker) {
        // Without a fix or a selected marker, the distance text keeps its previous value. The
        // receiver calls this again on each location broadcast, so the text fills in once a
        // location arrives.
        if (this.myLocation == null || marker == null) {
            return;
        }
        // DistanceUtil gives the straight-line distance between the two points, not a route
        // length. UIDataUtil then formats it for the label.
        double distance = DistanceUtil.getDistance(new LatLng(this.myLocation.getLatitude(), this.myLocation.getLongitude()), marker.getPosition());
        String distanceStr = UIDataUtil.LengthUtil.formatSecond(distance);
        ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_distance)).setText(distanceStr);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Map POI taps are not handled.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onClick(View v) {
        // Opens a new instance of this screen in track mode, from the user's location to the
        // selected marker's place. Without a fix it only shows a toast. In single-marker mode the
        // selected marker is the one added by initMarker.
        if (v.getId() == R.id.activity_result_map_poi_ll_to_this_place) {
            if (this.currentSelectMarker == null) {
                Log.d(TAG, "到这去的 目的地 为空 currentSelectMarker");
            } else {
                Place place = this.currentSelectMarker.getExtraInfo().getParcelable(EXTRA_PLACE);
                if (this.myLocation != null && place != null) {
                    startActivity(ResultMapActivity.this, myLocation, place);
                } else {
                    Toast.makeText(ResultMapActivity.this, "未能正确定位", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 接收路线查询结果和我的位置广播
     */
    private class TheReceiver extends BroadcastReceiver {
        /**
         * Makes the camera fit to the user and the targets happen only on the first marker-mode
         * location broadcast. The flag is set before the fit, so a first fix with a zero
         * coordinate uses up the chance without moving the camera.
         */
        boolean isSetPersonAndVehicleAllInMap = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_DRIVING_ROUTE_RESULT": {
                    Log.d(TAG, "BUG20160309001 BROADCAST_DRIVING_ROUTE_RESULT。");
                    // progressDialog is created only in track mode, so this case depends on the
                    // route result arriving only there.
                    progressDialog.dismiss();
                    initTrack();
                    Log.i(TAG, "track result");
                    break;
                }
                case "com.telmenex.mapservice.BROADCAST_MY_LOCATION": {
                    Log.d(TAG, "BUG20160309001 BROADCAST_MY_LOCATION。");

                    // Replaced on every broadcast; the location is read from the "place" extra.
                    myLocation = intent.getParcelableExtra("place");

                    // In track mode the location is only stored; no distance, camera fit or user
                    // marker is drawn.
                    if (getIntent().getIntExtra(EXTRA_START_FLAG, -1) != START_FLAG_TRACK) {
                        Log.d(TAG, "BUG20160309001 显示距离，位置。");
                        showDistance(currentSelectMarker);
                        if (!isSetPersonAndVehicleAllInMap) {
                            isSetPersonAndVehicleAllInMap = true;
                            if (getIntent().getIntExtra(EXTRA_START_FLAG, -1) == START_FLAG_MARKER) {
                                setPersonAndTargetAllInMap(myLocation, targetPlace);
                            } else if (getIntent().getIntExtra(EXTRA_START_FLAG, -1) == START_FLAG_MARKERS) {
                                setPersonAndTargetsAllInMap(myLocation, targetMarkers);
                            }
                        }
                        // myLocation has just been set from the broadcast, which
                        // refreshPersonMarker dereferences without a null check.
                        refreshPersonMarker();
                    } else {
                        Log.d(TAG, "BUG20160309001 不显示距离，位置。");
                    }

                    Log.i(TAG, myLocation.toString());
                    break;
                }
            }
        }
    }

    /**
     * 初始化所有的 targetMarker ，移动地图合适的中心点
     */
    private void initMarkers() {
        // Each marker carries a bundle with its Place and its index, which onMarkerClick reads
        // back. One MarkerOptions object is reused through the loop, with position, bundle and
        // icon reset for each place before it is added.
        try {
            targetMarkers = getIntent().getParcelableArrayListExtra(EXTRA_PLACES);
            // selectPosition is expected to lie in 0..size-1, or be -1. A value outside that range
            // selects nothing, and the later get() throws into the catch, which logs it, so the
            // camera does not move.
            preSelectPosition = getIntent().getIntExtra(EXTRA_SELECT_POSITION, 0);
            // A null list draws nothing and leaves the POI panel as initBottomContainer set it.
            if (this.targetMarkers != null) {
                MarkerOptions mo = new MarkerOptions();
                for (int i = 0; i < targetMarkers.size(); ++i) {
                    Place place = this.targetMarkers.get(i);
                    mo.position(new LatLng(place.getLatitude(), place.getLongitude()));
                    mo.visible(true);
                    mo.flat(true);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_PLACE, place);
                    bundle.putInt("position", i);
                    mo.extraInfo(bundle);

                    // 选中的那条使用选中图标
                    if (i == preSelectPosition) {
                        mo.icon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/" + (i + 1) + ".png"));
                    } else {
                        mo.icon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/0" + (i + 1) + ".png"));
                    }
                    // The selected marker is kept as both the previous and the current selection.
                    // The first tap elsewhere resets its icon, and the go-here button works before
                    // any tap.
                    if (i == preSelectPosition) {
                        preSelectMarker = (Marker) this.baiduMap.addOverlay(mo);
                        currentSelectMarker = preSelectMarker;
                        parseTargetPlace(currentSelectMarker);
                        if (!getIntent().getBooleanExtra(EXTRA_IS_FROM_PARK, false)) {
                            this.llPoiInfo.setVisibility(View.VISIBLE);
                            ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_title)).setText(place.getTitle());
                            ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_address)).setText(place.getAddress());
                            showDistance(currentSelectMarker);
                        }
                    } else {
                        this.baiduMap.addOverlay(mo);
                    }
                }
                if (!this.targetMarkers.isEmpty()) {
                    // -1 matches no marker in the loop, so the camera falls back to the first
                    // place while no icon shows as selected. With three places and -1, the icons
                    // are 01, 02 and 03, and the view zooms to 18 on the first place.
                    if (preSelectPosition == -1) {
                        preSelectPosition = 0;
                    }
                    this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(this.targetMarkers.get(preSelectPosition).getLatitude(), this.targetMarkers.get(preSelectPosition).getLongitude()), 18.0f));
                } else if (this.targetMarkers.isEmpty()) {
                    // An empty list leaves nothing to describe, so the POI panel is hidden.
                    this.poiInfoContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "初始化多个目标点失败。", e);
        }
    }

    /**
     * 初始化单个目标点
     */
    private void initMarker() {
        // Unlike list mode, uses a fixed blue location icon and index 0. onMarkerClick ignores
        // this mode, so the icon never changes.
        Log.d(TAG, "BUG20160309001 initMarker。");
        try {
            Place marker = getIntent().getParcelableExtra(EXTRA_PLACE);
            // If the extra is null, targetPlace stays null and nothing is drawn. Otherwise
            // parseTargetPlace below replaces it with a coordinates-only copy.
            targetPlace = marker; // 初始化目标地址
            preSelectPosition = 0;
            if (marker != null) {
                MarkerOptions mo = new MarkerOptions();
                Place place = marker;
                mo.position(new LatLng(place.getLatitude(), place.getLongitude()));
                mo.visible(true);
                mo.flat(true);

                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PLACE, place);
                bundle.putInt("position", 0);
                mo.extraInfo(bundle);

                mo.icon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/" + "icon_location_blue" + ".png"));

                preSelectMarker = (Marker) this.baiduMap.addOverlay(mo);
                currentSelectMarker = preSelectMarker;
                parseTargetPlace(currentSelectMarker);
                if (!getIntent().getBooleanExtra(EXTRA_IS_FROM_PARK, false)) {
                    this.llPoiInfo.setVisibility(View.VISIBLE);
                    ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_title)).setText(place.getTitle());
                    ((TextView) this.llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_address)).setText(place.getAddress());
                    showDistance(currentSelectMarker);
                }

                if (preSelectPosition == -1) {
                    preSelectPosition = 0;
                }
                // Centres on the single place at zoom 18. The first location broadcast then refits
                // the camera to include the user.
                this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(marker.getLatitude(), marker.getLongitude()), 18.0f));


            }
        } catch (Exception e) {
            Log.e(TAG, "初始化单个目标点失败。", e);
        }
    }


    /**
     * 让我的位置和目标点都显示在地图中
     *
     * @param currentPlace 当前位置
     * @param lastReport   上次报告
     */
    private void setPersonAndTargetAllInMap(Place currentPlace, Place lastReport) {
        // Any null place, or a zero latitude or longitude on either, skips the camera move.
        // Otherwise the bounds hold both points and the map animates to show them.
        if (currentPlace == null || currentPlace.getLatitude() == 0 || currentPlace.getLongitude() == 0 || lastReport == null || lastReport.getLatitude() == 0 || lastReport.getLongitude() == 0) {
        } else {
            LatLng p1 = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());
            LatLng p2 = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(p1).include(p2);
            LatLngBounds bounds = builder.build();
            // 设置地图显示的范围
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /**
     * 让我的位置和所有目标点都显示在地图中
     *
     * @param currentPlace   当前位置
     * @param targetPlaceArr 目标位置列表
     */
    private void setPersonAndTargetsAllInMap(Place currentPlace, ArrayList<Place> targetPlaceArr) {
        // Null entries are skipped, but the list needs at least one element. A list holding only
        // nulls yields bounds around the user alone.
        if (currentPlace == null || currentPlace.getLatitude() == 0 || currentPlace.getLongitude() == 0 || targetPlaceArr == null || targetPlaceArr.size() <= 0) {
        } else {
            LatLng p1 = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());
            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(p1);
            for (Place targetPlace : targetPlaceArr) {
                if (targetPlace != null) {
                    LatLng p2 = new LatLng(targetPlace.getLatitude(), targetPlace.getLongitude());
                    builder.include(p2);
                }
            }
            LatLngBounds bounds = builder.build();
            // 设置地图显示的范围
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }


    private void initTrack() {
        Log.d(TAG, "BUG20160309001 测试initTrack执行没有。");
        try {
            // The route data comes from the static MapService.line, filled by the
            // searchDrivingRoute request made in onCreate. Any failure here is logged and shown
            // in a toast, and the time and mileage labels keep their layout values.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(this.baiduMap);
            // The overlay draws the route from MapService.line. zoomToSpan then fits the camera to
            // the route, replacing the initial view.
            overlay.removeFromMap();
            overlay.setData(MapService.line);
            overlay.addToMap();
            overlay.zoomToSpan();

            // Distance and duration are integers from the route line. The UIDataUtil helpers turn
            // them into the label text.
            int distance = MapService.line.getDistance();
            Log.d(TAG, "到这去 路线 distance:" + distance);
            int duration = MapService.line.getDuration();
            Log.d(TAG, "到这去 时间 duration" + ":" + duration);

            ((TextView) this.findViewById(R.id.activity_result_map_time)).setText(UIDataUtil.DateUtil.formatSecond(duration));
            ((TextView) this.findViewById(R.id.activity_result_map_mileage)).setText(UIDataUtil.LengthUtil.formatSecond(distance));
        } catch (Exception ex) {
            Log.e(TAG, "路线显示失败。", ex);
            Toast.makeText(ResultMapActivity.this, "路线查询失败", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 刷新我的位置
     */
    private void refreshPersonMarker() {
        Log.d(TAG, "BUG20160309001 refreshPersonMarker。");
        // A zero coordinate skips the redraw and leaves the previous markers in place. Otherwise
        // the old pair is removed and a new pair added at the fix. The direction marker is rotated
        // by 180 minus the last heading, so a heading of 90 gives rotate 90. Both option objects
        // from initPersonalOptions must already exist.
        if (baiduMap == null || this.myLocation.getLatitude() == 0 || this.myLocation.getLongitude() == 0) {
        } else {
            removePersonMarker();

            LatLng latLngMyLocation = new LatLng(this.myLocation.getLatitude(), this.myLocation.getLongitude());
            myLocationMarker = (Marker) baiduMap.addOverlay(myLocationMarkerOptions.position(latLngMyLocation));
            myLocationDirectionMarker = (Marker) baiduMap.addOverlay(myLocationDirectionMarkerOptions.position(latLngMyLocation).rotate(180 - preRotationDegree));

            Log.i(TAG, "person marker has updated!");


        }
    }

    /**
     * 移除 用户位置点
     */
    private void removePersonMarker() {
        Log.d(TAG, "BUG20160309001 removePersonMarker。");
        // Both markers are null before the first redraw, so each remove is guarded.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        if (myLocationDirectionMarker != null) {
            myLocationDirectionMarker.remove();
        }
    }
    /*************************************************************************************************
     * 以下为展示 一个位置点的 专用
     **************************************************************************************************/
    public static void startActivity(Context context, Place marker) {
        // Single-marker launcher: the place goes under EXTRA_PLACE. Any exception while starting,
        // such as from a context that cannot start activities, is printed and swallowed.
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_MARKER);
            intent.putExtra(EXTRA_PLACE, marker);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*************************************************************************************************
     * 以下为展示多个位置点的 专用
     **************************************************************************************************/

    /**
     * @param context        activity 的上下文
     * @param markers        地点数组
     * @param selectPosition 一般打开后自动选中的地点启始下标
     */
    public static void startActivity(Context context, ArrayList<Place> markers, int selectPosition) {
        // selectPosition picks the marker highlighted at open. -1 highlights none, but the camera
        // still centres on the first place.
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_MARKERS);
            intent.putExtra(EXTRA_PLACES, markers);
            intent.putExtra(EXTRA_SELECT_POSITION, selectPosition);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*************************************************************************************************
     * 以下为展示到这去 专用
     **************************************************************************************************/
    private Place startPlace;
    /**
     * Together with startPlace, set by onCreate only in track mode and read by startToNavigation.
     */
    private Place endPlace;

    /**
     * @param context activity 的上下文
     * @param start   起点
     * @param end     终点
     */
    public static void startActivity(Context context, Place start, Place end) {
        // Besides outside callers, used by the go-here button and by the swap button in this
        // class. Start and end go into separate extras, which the swap button reads back in
        // reverse.
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_TRACK);
            intent.putExtra(EXTRA_START_PLACE, start);
            intent.putExtra(EXTRA_END_PLACE, end);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }
    /*************************************************************************************************
     * 以下为展示停车位置 专用
     **************************************************************************************************/
    /**
     * @param context        activity 的上下文
     * @param markers        地点数组
     * @param selectPosition 一般打开后自动选中的地点启始下标
     */
    public static void startActivityFromPark(Context context, ArrayList<Place> markers, int selectPosition) {
        // Same intent as the list launcher plus EXTRA_IS_FROM_PARK. Markers are drawn, but both
        // panels stay hidden and taps do nothing.
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_MARKERS);
            intent.putExtra(EXTRA_PLACES, markers);
            intent.putExtra(EXTRA_SELECT_POSITION, selectPosition);
            intent.putExtra(EXTRA_IS_FROM_PARK, true);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
