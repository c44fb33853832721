/*
 * Shows a map that tracks the user's own position and, for a logged-in VIP vehicle, the vehicle's
 * reported position, its moving track and a walking route from the person to the car. Location
 * callbacks, a compass sensor, EventBus events and a local broadcast all write shared fields such
 * as myLocation, lastReport, the search lists and the checked flags. Each change then goes through
 * the refresh methods, which redraw the markers and swap the address-detail fragment at the
 * bottom. The switch button cycles the camera through the overview, the person and the vehicle,
 * and nextFocus records which of them is shown now. Positioning starts in onCustomerResume and
 * stops in onCustomerPause, so those two must stay paired.
 */
package com.brasaza.app.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.constant.Variables;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.listener.MapServiceListener;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.viewContainer.NumberInMapTextView;
import com.brasaza.app.R;
import com.brasaza.app.helpers.VehicleLocationHelper;
import com.brasaza.app.helpers.VehicleLocationService;
import com.brasaza.app.map.sensor.DirectSensor;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.map.fragment.MapFunctionFragment;
import com.brasaza.app.ui.map.fragment.PersonAddressDetailFragment;
import com.brasaza.app.ui.map.fragment.PersonVehicleAddressFragment;
import com.brasaza.app.ui.map.fragment.PointAddressDetailFragment;
import com.brasaza.app.ui.map.model.VehicleLocation;
import com.brasaza.app.ui.map.viewHolder.SearchViewHolder;
import com.brasaza.app.ui.map.viewHolder.TitleActionViewHolder;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.LocationUtil;
import com.brasaza.app.util.NaviUtil;
import com.brasaza.app.util.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation listener is implemented only to receive walking-route results:
 * onCalculateRouteSuccess draws the route, onCalculateRouteFailure logs, and every other callback
 * is empty.
 */
public class TravelTraceActivity extends BaseActivity implements AMapNaviListener {
    public static final String TAG = "TravelTraceActivity";

    public static final int REQUEST_CODE_SERVICE = 1001;

    public static final int POSITION_CENTER_PERSON = 2;
    public static final int POSITION_CENTER_VEHICLE = 1;
    /**
     * onCreate seeds nextFocus with this value (3). switchNextMarker2Center reads 3 as "vehicle
     * shown", so the first press of the switch button moves to the person-and-vehicle overview.
     */
    public static final int POSITION_CENTER_PERSON_AND_VEHICLE = 3;

    //标题栏的UI处理类
    private TitleActionViewHolder titleActionViewHolder;
    /**
     * Hidden at start. refreshSearchBar writes the current keywords into it, and its header, key
     * and clear callbacks either reopen the search or reset it.
     */
    private SearchViewHolder searchViewHolder;

    @BindView(R.id.trace_map_view)
    TextureMapView mapView;
    @BindView(R.id.trace_frame_function)
    FrameLayout traceFrameFunction;
    @BindView(R.id.trace_image_switch)
    ImageView traceImageSwitch;
    @BindView(R.id.trace_image_route)
    ImageView traceImageRoute;
    @BindView(R.id.travel_trace_frame_notice)
    FrameLayout travelTraceFrameNotice;

    @BindView(R.id.card_view_bottom_detail)
    CardView bottomCardView;

    //地图的AMap对象
    private AMap aMap;
    //人到车的步行路线规划
    private AMapNavi aMapNavi;
    //车辆定位服务
    private VehicleLocationService vehicleLocationService;
    //个人定位服务
    private AMapLocationService personPositionService;
    //传感器服务类
    private DirectSensor directSensor;
    private Rect mapViewRect;
    //当前路线
    private Polyline polyline;
    //当前车辆
    private Vehicle vehicle;
    //车辆当前坐标
    private LocationReport lastReport;
    //个人当前位置
    private Place myLocation;
    //个人所在的Marker以及其配置
    private Marker myLocationMarker;
    /**
     * Options objects are built once in initMarkerOptions and then reused. Each refresh sets icon
     * and position on the same instance before addMarker, so a value left from one call carries
     * into the next unless it is set again.
     */
    private MarkerOptions myLocationMarkerOptions;
    //个人所在的Marker图片
    private BitmapDescriptor bitmapDescriptorMyLocationDefault;
    /**
     * Checked and default descriptors are loaded from the same image in initMarkerOptions, so
     * selecting the person marker changes nothing visible.
     */
    private BitmapDescriptor bitmapDescriptorMyLocationChecked;
    //个人方向Marker以及其配置
    private Marker myLocationDirectionMarker;
    private MarkerOptions myLocationDirectionMarkerOptions;
    //个人方向Marker图片
    private BitmapDescriptor bitmapDescriptorMyLocationDirDefault;
    private BitmapDescriptor bitmapDescriptorMyLocationDirChecked;
    //车辆Marker的Options
    private MarkerOptions vehicleMarkerOptions;
    //车辆行驶中Marker的Options
    private MarkerOptions vehicleMarkerMovingOptions;
    //车辆Marker Bitmap
    private BitmapDescriptor bitmapDescriptorVehicleDefault;
    /**
     * The motor descriptors replace the car ones in refreshVehicleMarker whenever AccountUtil
     * reports a motorbike, whatever icon vehicleMarkerOptions held before.
     */
    private BitmapDescriptor bitmapDescriptorVehicleMovingDefault;
    private BitmapDescriptor bitmapDescriptorVehicleChecked;
    private BitmapDescriptor bitmapDescriptorMotorDefault;
    private BitmapDescriptor bitmapDescriptorMotorChecked;
    //车辆Marker点
    private Marker vehicleMarker;
    //车辆行驶轨迹
    private PolylineOptions polylineOptionsVehicle;
    /**
     * Rebuilt from latLngsVehicle on every new distinct point. refreshVehicleTrack caps the list,
     * and onCustomerPause clears both, so the track restarts after each resume.
     */
    private Polyline polylineVehicle;
    private ArrayList<LatLng> latLngsVehicle;
    //个人方向上一次旋转度
    private float preRotationDegree;
    //选中点Marker的Options
    private MarkerOptions choosedPointMarkerOptions;
    //选中点Marker Bitmap
    private BitmapDescriptor bitmapDescriptorChooseChecked;
    /**
     * The default search icon is set on searchPointsMarkerOptions, while refreshSearchPointsMarker
     * replaces it with numbered views. The checked icon is always used for the single chosen
     * point.
     */
    private BitmapDescriptor bitmapDescriptorChooseDefault;
    //选中点Marker
    private Marker choosedPointMarker;
    //选中的点类
    private Place choosedPointPlace;
    //搜索点Marker Options
    private MarkerOptions searchPointsMarkerOptions;
    //搜索点Marker List
    private List<Marker> searchPointsMarkerList;
    //搜索点List
    private List<Place> searchPointsList;
    //搜索点List当前选中点位
    private int searchPosition = -1;
    //当前是否是VIP车辆
    private boolean isVip = false;
    //当前是否是摩托车
    private boolean isMotor = false;
    //车辆首次定位
    private boolean isFirstGetVehiclePosition = true;
    //选点结果接收器
    private PointChooseReceiver pointChooseReceiver;
    //当前焦点 1个人、2个人车辆(全览)、3车辆
    private int nextFocus = -1;
    //搜索关键字
    private String searchKeyWords = "";
    //搜索服务类别
    private int serviceType = -1;
    //地址详情状态
    private int detailAddressType = -1;
    //地图首次聚焦在个人或车辆上
    private boolean hasFirstSetMarkerToMapCenter;
    //地图首次聚焦在个人车辆(全览)
    private boolean hasFirstSetPersonAndVehicleAllInMap;
    //首次终端不在线
    private boolean isFirstTerminalNotOnline = true;
    //从首页过来
    private boolean isComeFormMain = false;
    //个人Marker选中
    private boolean isPersonChecked = false;
    //车辆Marker选中
    private boolean isVehicleChecked = false;
    //地址详情是否收起
    private boolean isAddressDetailFragmentHide;
    //当前的地址详情Fragment
    private Fragment curAddressFragment = null;
    private Fragment pointAddressFragment = null;
    //搜索结果是否来自功能页
    private boolean isFromFunction = false;
    //poi点名称
    private String poiName;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, TravelTraceActivity.class));
    }

    /**
     * setFlags replaces all of the intent's flags with value rather than adding to them.
     */
    public static void launch(Context context, int value) {
        Intent intent = new Intent(context, TravelTraceActivity.class);
        intent.setFlags(value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_trace);
        // Views must be bound before assignViews, which drives mapView and the title and search
        // holders.
        ButterKnife.bind(this);
        // initData runs first because it loads lastReport from the saved vehicle location and
        // creates the lists and the vehicle location service. assignViews then draws the vehicle
        // marker from that lastReport.
        initData();
        assignViews(savedInstanceState);
        // Same check as showNoticeFragment: a VIP vehicle whose vehicle-notes setting is off gets
        // a long toast instead of data.
        if (getApp().getVehicle() != null && getApp().getVehicle().isVip() && !getApp().getConcealSetting(TravelTraceActivity.this).isVehicleNotes()) {
            ToastUtil.INSTANCE.showLongToast(TravelTraceActivity.this, "行车记录已关闭,无数据记录");
        }
        // Starts with the vehicle selected: the vehicle flag is checked, the camera animates to
        // lastReport and the person-vehicle detail (type 2) is shown.
        clickMarkerVehicle();
        nextFocus = POSITION_CENTER_PERSON_AND_VEHICLE;
    }

    private void assignViews(Bundle savedInstanceState) {
        //设置标题栏
        initTitleAction();
        //地图
        mapView.onCreate(savedInstanceState);
        // The map must exist before initFragments, because MapFunctionFragment is created with
        // aMap. mapView.onCreate must be called with the saved state before getMap.
        initMap();
        //功能页
        initFragments();
        refreshSearchBar();
        // Guarded because EventBus rejects registering a subscriber that is already registered.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Draws the vehicle marker from the cached lastReport, so a vehicle can appear before the
        // first live report arrives.
        refreshVehicleMarker();
        refreshVipState();
    }

    private void initTitleAction() {
        titleActionViewHolder = new TitleActionViewHolder(this, findViewById(R.id.travel_trace_title_action), new TitleActionViewHolder.OnTitleActionListener() {
            @Override
            public void onActionLeftClick() {
                onBackPressed();
            }

            @Override
            public void onActionRightClick() {
                showSearchFragment();
            }
        });
        titleActionViewHolder.setViewVisibility(true);

        // The header click means two things: with no service type it opens the search screen, and
        // otherwise it acts like the clear button.
        searchViewHolder = new SearchViewHolder(this, findViewById(R.id.travel_trace_search), new SearchViewHolder.OnSearchListener() {

            @Override
            public void onSearchHeaderClick() {
                if (serviceType == -1)
                    showSearchFragment();
                else
                    clearSearchWordsAndHideAddr();
            }

            @Override
            public void onSearchKeyClick() {
                showSearchFragment();
            }

            @Override
            public void onSearchClearClick() {
                clearSearchWordsAndHideAddr();
            }
        });
        searchViewHolder.setViewVisibility(false);
    }

    /**
     * Checks run in order: login, then the vehicle-notes setting, then a person fix, then a
     * vehicle fix. The first failing check toasts or opens login and stops.
     */
    private void naviToCarNavi() {
        if (!AccountUtil.INSTANCE.logged(TravelTraceActivity.this)) {
            LoginActivity.Companion.launch(TravelTraceActivity.this);
            return;
        }
        if (!getApp().isShowVehicleNotes()) {
            ToastUtil.INSTANCE.showShortToast(TravelTraceActivity.this, "用车数据已关闭，打开用车数据后使用该功能");
            return;
        }
        if (myLocation == null) {//没有定位信息
            ToastUtil.INSTANCE.showShortToast(this, "人的位置获取中...");
            return;
        }
        if (lastReport == null) {//没有定位信息
            ToastUtil.INSTANCE.showShortToast(this, "车辆位置获取中...");
            return;
        }
        RouteModel routeModel = new RouteModel();
        routeModel.setStartPlace(myLocation);
        routeModel.setEndPlace(new Place(lastReport.getLatitude(), lastReport.getLongitude()));

        NaviUtil.toThirdPartyNavigation(TravelTraceActivity.this, routeModel, true);
        // The growth call is made only after navigation has been handed off, so it is skipped
        // whenever any check above fails.
        GrowthApi.addExp((RetrofitApplication) getApplication(), "find_car");
    }

    private void initData() {
        searchPointsMarkerList = new ArrayList<>();
        searchPointsList = new ArrayList<>();
        // The stored vehicle location seeds lastReport, so the marker and the detail have a
        // position before VehicleLocationService reports.
        lastReport = VehicleLocationHelper.transferPlace2LocationReport(LocationUtil.getVehicleLocation(this));
        vehicleLocationService = new VehicleLocationService(this, new GetVehicleLocationListener());
        myLocation = getApp().getMyLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        onCustomerResume();
    }

    /**
     * Re-reads the app's vehicle and VIP state on each resume, since login or the chosen vehicle
     * may have changed while paused.
     */
    public void onCustomerResume() {
        Log.i(TAG, "onCustomerResume: ");
        mapView.onResume();
        setVehicle(getApp().getVehicle());
        refreshVipState();
        startPositionPerson();
        startPositionVehicle();
        // Without a logged-in VIP vehicle, lastReport is dropped and its marker removed, so a
        // stale vehicle from a previous account is not shown.
        if (!(AccountUtil.INSTANCE.logged(this) && AccountUtil.INSTANCE.isVipVehicle(this))) {
            lastReport = null;
            removeVehicleMarker();
        }
        // Registers the geocoder receiver again on every resume, matching the unregister in
        // onCustomerPause.
        startGeoResultService();
        // Restores the detail that was open before the pause: type 1 recenters on the person and
        // type 2 on the vehicle. Types 3 and 4 keep the camera and only reshow their fragment.
        if (detailAddressType != -1) {
            switch (detailAddressType) {
                case 1:
                    setPerson2Center();
                    break;
                case 2:
                    setVehicle2Center();
                    break;
                default:
                    break;
            }
            showAddressDetail(detailAddressType);
        }
        refreshSearchBar();
        if (isComeFormMain && Util.INSTANCE.isNullOrEmpty(searchKeyWords)) {
            isComeFormMain = false;
            switchNextMarker2Center(false);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause: ");
        super.onPause();
        onCustomerPause();
    }

    public void onCustomerPause() {
        Log.i(TAG, "onCustomerPause: ");
        mapView.onPause();
        stopPositionVehicle();
        stopPositionPerson();
        // The track is dropped on pause, so after a resume a line appears only once two new
        // distinct reports arrive.
        clearVehiclePolyline();
        if (pointChooseReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pointChooseReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in assignViews.
        EventBus.getDefault().unregister(this);

        if (polyline != null)
            polyline.remove();
        // Removes this activity from the navigator obtained in setPersonAndVehicleAllInMap, so
        // later route results no longer call into a destroyed screen.
        if (aMapNavi != null)
            aMapNavi.removeAMapNaviListener(this);
        mapView.onDestroy();
        // With aMap null, a track runnable still queued on mapView skips adding its polyline.
        aMap = null;
    }

    private void clearSearchWordsAndHideAddr() {
        clearSearchWords();
    }

    /**
     * Resets keywords and service type, shows the title bar and clears the selection and the
     * result list. Because the list is then empty and choosedPointPlace is null,
     * refreshAllMarkersNoChecked removes every search marker and the chosen-point marker.
     */
    private void clearSearchWords() {
        searchKeyWords = "";
        serviceType = -1;
        titleActionViewHolder.setViewVisibility(true);
        refreshSearchBar();
        clearPoint();
        if (searchPointsList == null)
            searchPointsList = new ArrayList<>();
        searchPointsList.clear();
        refreshAllMarkersNoChecked();
    }

    /**
     * Only clears the selection state. The markers stay on the map until a refreshAllMarkers call
     * redraws them.
     */
    private void clearPoint() {
        searchPosition = -1;
        choosedPointPlace = null;
    }

    /**
     * 显示搜索框页面
     */
    private void showSearchFragment() {
        // Passes the current keywords so the search screen can prefill them. Results come back
        // through refreshWithSearchResults when an INTENT_ACTION_SEARCH_RESULT intent arrives.
        SearchActivity.Companion.startSearchNearByWithInput(this, searchKeyWords);
    }

    /**
     * 加载功能框Fragment
     */
    private void initFragments() {
        initFunctionFragment();
    }

    /**
     * 加载功能Fragment
     */
    private void initFunctionFragment() {
        Fragment fragmentFind = getSupportFragmentManager().findFragmentByTag(MapFunctionFragment.TAG);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adds the fragment only when the manager does not already hold one under this tag, for
        // example after the activity is recreated. Otherwise the empty transaction is still
        // committed.
        if (fragmentFind == null) {
            fragmentTransaction.replace(R.id.trace_frame_function, MapFunctionFragment.newInstance(aMap), MapFunctionFragment.TAG);
        }
        fragmentTransaction.commit();
    }

    /**
     * 显示提示框
     */
    private void showNoticeFragment() {
        // Mirrors the onCreate check, so a VIP vehicle with notes off gets a toast and the notice
        // frame stays hidden.
        if (getApp().getVehicle() != null && getApp().getVehicle().isVip() && !getApp().getConcealSetting(TravelTraceActivity.this).isVehicleNotes()) {
            ToastUtil.INSTANCE.showLongToast(TravelTraceActivity.this, "行车记录已关闭,无数据记录");
            return;
        }
        // Shown during the first VIP positioning from positionVehicle and hidden by every vehicle
        // location result.
        travelTraceFrameNotice.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏提示框
     */
    private void hideNoticeFragment() {
        travelTraceFrameNotice.setVisibility(View.GONE);
    }

    /**
     * 刷新搜索栏
     */
    private void refreshSearchBar() {
        // A search started from the function page never writes its keywords into the bar and keeps
        // the title bar visible. Otherwise the title bar shows only while the keywords are empty.
        if (isFromFunction) {
            titleActionViewHolder.setViewVisibility(true);
            searchViewHolder.setKeyWords("");
            return;
        }
        searchViewHolder.setKeyWords(searchKeyWords);
        if (Util.INSTANCE.isNullOrEmpty(searchKeyWords))
            titleActionViewHolder.setViewVisibility(true);
        else
            titleActionViewHolder.setViewVisibility(false);
    }

    /**
     * Replaces both vehicle options objects and sets the app-wide motor flag from the account.
     * refreshVehicleMarker still overrides the icon of vehicleMarkerOptions from isMotor on each
     * redraw.
     */
    public void refreshVehicleMarkerOptions() {
        Log.d(TAG, "收到登录通知的处理");
        if (AccountUtil.INSTANCE.isMotor(this)) {
            getApp().setMotor(true);
            vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor));
            vehicleMarkerMovingOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_motor_moving));
        } else {
            getApp().setMotor(false);
            vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car));
            vehicleMarkerMovingOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_car_moving));
        }
    }


    /**
     * EventBus事件监听
     */
    public void onEventMainThread(Intent intent) {
        try {
            switch (intent.getAction()) {
                case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
                    refreshVehicleMarkerOptions();
                    break;
                case "com.brasaza.app.CONNECTIVITY_CHANGE":
                    // A missing extra counts as connected. Positioning restarts only when
                    // connected and logged in, and positionVehicle runs twice here because
                    // startPositionVehicle calls it again.
                    boolean state = intent.getBooleanExtra("state", true);
                    if (state && getApp().getLoginState() == LoginState.Logged) {
                        positionVehicle();
                        startPositionVehicle();
                    }
                    break;
                case "INTENT_ACTION_SEARCH_RESULT":
                    refreshWithSearchResults(intent);
                    break;
                case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                    refreshVipState();
                    startPositionVehicle();
                    refreshVehicleMarkerOptions();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onEventMainThread", e);
        }
    }

    /**
     * A result intent has one of two shapes. A searchPosition of -1 carries a list of places to
     * plot; any other value carries one chosen place.
     */
    private void refreshWithSearchResults(Intent intent) {
        // The previous search and its markers are cleared before the new extras are read, so
        // results never mix with an older search.
        clearSearchWords();
        isFromFunction = intent.getBooleanExtra("EXTRA_IS_FROM_FUNCTION", false);
        searchKeyWords = intent.getStringExtra("EXTRA_SEARCH_KEY");
        serviceType = intent.getIntExtra("EXTRA_SERVICE_TYPE", -1);
        serviceType = -1;// 不使用服务类别
        Log.i(TAG, "onEventMainThread: searchKeyWords=" + searchKeyWords);
        searchPosition = intent.getIntExtra("EXTRA_SEARCH_POSITION", -1);
        Log.i(TAG, "onEventMainThread: position=" + searchPosition);

        if (searchPosition == -1) {
            searchPointsList = intent.getParcelableArrayListExtra("EXTRA_SEARCH_RESULTS");
            choosedPointPlace = null;
            Log.i(TAG, "onEventMainThread: search_results=" + searchPointsList);
            searchMarkerSearchPoint();
            // Setting both first-time flags stops later location fixes in refreshMarkersState from
            // moving the camera away from the results.
            hasFirstSetMarkerToMapCenter = true;
            hasFirstSetPersonAndVehicleAllInMap = true;
        } else {
            clearPoint();
            choosedPointPlace = intent.getParcelableExtra("EXTRA_SEARCH_RESULT");
            // Single-result mode removes the list markers and empties the list, so only the
            // chosen-point marker remains.
            removeSearchPointsMarker();
            if (searchPointsList == null) {
                searchPointsList = new ArrayList<>();
            }
            searchPointsList.clear();
            Log.i(TAG, "onEventMainThread: search_result=" + choosedPointPlace);
            clickMarkerChoosedPoint();
            // Centers on the chosen place a second time, without animation, after
            // clickMarkerChoosedPoint has started its animated move.
            AMapUtil.setPointInCenter(aMap, choosedPointPlace);
        }
        refreshSearchBar();
    }

    public void onEventMainThread(String event) {
        switch (event) {
            // Rebuilds the vehicle options like refreshVehicleMarkerOptions, then drops any
            // search, because results from the old vehicle's context no longer apply.
            case "NOTIFY_VEHICLE_SELECT_CHANGED"://全局车辆变更
                Log.d(TAG, "收到全局车辆变更的通知");
                if (AccountUtil.INSTANCE.isMotor(this)) {
                    getApp().setMotor(true);
                    vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor));
                    vehicleMarkerMovingOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_motor_moving));
                } else {
                    getApp().setMotor(false);
                    vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car));
                    vehicleMarkerMovingOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_car_moving));
                }
                clearSearchWordsAndHideAddr();
                break;
            case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                refreshVipState();
                startPositionVehicle();
                refreshVehicleMarkerOptions();
                break;
        }
    }

    private void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    private void setVehiclePosition(LocationReport locationReport) {
        lastReport = locationReport;
    }

    /**
     * 初始化Map
     */
    private void initMap() {
        // Any exception during setup is printed and swallowed, which leaves the remaining
        // listeners unset.
        try {
        if (aMap == null)
            aMap = mapView.getMap();
        AMapHelper.initAMapUISetting(aMap);
        initMarkerOptions();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The person is drawn as two markers, a dot and a direction arrow, and a tap on
                // either selects the person.
                if (marker.equals(myLocationMarker) || marker.equals(myLocationDirectionMarker)) {
                    searchPosition = -1;
                    clickMarkerPerson();
                } else if (marker.equals(vehicleMarker)) {
                    AnalyzeApi.INSTANCE.analyze("index", "car_select", true);
                    searchPosition = -1;
                    clickMarkerVehicle();
                } else if (marker.equals(choosedPointMarker)) {
                    searchPosition = -1;
                    clickMarkerChoosedPoint();
                } else if (searchPointsMarkerList.contains(marker)) {
                    for (int i = 0; i < searchPointsMarkerList.size(); i++)
                        if (marker.equals(searchPointsMarkerList.get(i))) {
                            searchPosition = i;
                            break;
                        }
                    clickMarkerSearchPoint();
                }
                // Returning true marks every marker click as handled, including clicks on markers
                // that match none of the branches.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map drops any point selection and unchecks all markers, then
                // shows the detail for the current focus: person for 1, person-vehicle for 2 and
                // 3.
                clearPoint();
                refreshAllMarkersNoChecked();
                switch (nextFocus) {
                    case 1:
                        refreshAddressByType(1, null);
                        break;
                    case 2:
                    case 3:
                        refreshAddressByType(2, null);
                        break;
                    default:
                        break;
                }
            }
        });
        aMap.setOnPOIClickListener(new AMap.OnPOIClickListener() {
            @Override
            public void onPOIClick(Poi poi) {
                // The POI name is kept so PointChooseReceiver can use it as the title when the
                // geocoder result arrives without one.
                poiName = poi.getName();
                KlcMapService.convertLatLng(TravelTraceActivity.this, poi.getPoiId(), poi.getCoordinate().latitude, poi.getCoordinate().longitude);

            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMarkerOptions() {
        Log.i(TAG, "initMarkerOptions: ");
        bitmapDescriptorVehicleDefault = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car);
        bitmapDescriptorVehicleChecked = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car);
        bitmapDescriptorVehicleMovingDefault = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_car_moving);
        bitmapDescriptorMotorDefault = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor);
        bitmapDescriptorMotorChecked = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor);
        bitmapDescriptorMyLocationDefault = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location);
        bitmapDescriptorMyLocationDirDefault = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location_direction);
        bitmapDescriptorMyLocationChecked = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location);
        bitmapDescriptorMyLocationDirChecked = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location_direction);
        bitmapDescriptorChooseDefault = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_search);
        bitmapDescriptorChooseChecked = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_search_checked);
        vehicleMarkerOptions = getCommonMarkerOptions().icon(bitmapDescriptorVehicleDefault);
        vehicleMarkerMovingOptions = getCommonMarkerOptions().icon(bitmapDescriptorVehicleMovingDefault);
        myLocationMarkerOptions = getCommonMarkerOptions().icon(bitmapDescriptorMyLocationDefault);
        myLocationDirectionMarkerOptions = getCommonMarkerOptions().icon(bitmapDescriptorMyLocationDirDefault);
        // Pin-shaped icons are anchored at bottom-center (0.5, 1.0), so the tip sits on the
        // coordinate. Round icons keep the centered anchor.
        choosedPointMarkerOptions = getCommonMarkerOptions().anchor(0.5f, 1.0f).icon(bitmapDescriptorChooseChecked);
        searchPointsMarkerOptions = getCommonMarkerOptions().anchor(0.5f, 1.0f).icon(bitmapDescriptorChooseDefault);
        // Color 1C7FFD at width 14, the same blue as the walking route drawn in
        // onCalculateRouteSuccess.
        polylineOptionsVehicle = new PolylineOptions().color(Color.parseColor("#1C7FFD")).width(14).visible(true);
    }

    /**
     * Returns a new instance on every call, so each options field owns its own object. The (0, 0)
     * position is a placeholder that is replaced through position() before any addMarker.
     */
    private MarkerOptions getCommonMarkerOptions() {
        return new MarkerOptions().perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    /**
     * The four click handlers share one pattern: set the checked flags, clear the other kind of
     * selection, redraw all markers, center the camera and open the detail. The detail types are 1
     * person, 2 vehicle, 3 chosen point and 4 search result.
     */
    private void clickMarkerPerson() {
        setPersonMarkerChecked();
        clearPoint();
        refreshAllMarkers();
        setPerson2Center();
        showAddressDetail(1);
    }

    private void clickMarkerVehicle() {
        setVehicleMarkerChecked();
        clearPoint();
        refreshAllMarkers();
        setVehicle2Center();
        showAddressDetail(2);
    }

    private void clickMarkerChoosedPoint() {
        setChooseMarkerChecked();
        // Only the search index is reset here, not clearPoint, because choosedPointPlace is the
        // place being shown.
        searchPosition = -1;
        refreshAllMarkers();
        setChoosedPoint2Center();
        showAddressDetail(3);
    }

    private void clickMarkerSearchPoint() {
        setSearchMarkerChecked();
        // Keeps searchPosition, which the marker click listener just set, and drops the chosen
        // point so its marker is removed by the refresh.
        choosedPointPlace = null;
        refreshAllMarkers();
        setSearchPoint2Center();
        showAddressDetail(4);
    }

    /**
     * List-mode variant: redraws the numbered markers and fits them all on screen, but opens no
     * detail fragment.
     */
    private void searchMarkerSearchPoint() {
        setSearchMarkerChecked();
        choosedPointPlace = null;
        refreshAllMarkers();
        setSearchAllInMap();
    }

    private void setPerson2Center() {
        // Every centering method removes the walking route, so the route stays visible only in the
        // overview drawn by setPersonAndVehicleAllInMap.
        if (polyline != null)
            polyline.remove();
        AMapUtil.setPointInCenterAnimate(aMap, myLocation);
    }

    private void setVehicle2Center() {
        if (polyline != null)
            polyline.remove();
        AMapUtil.setPointInCenterAnimate(aMap, lastReport);
    }

    private void setChoosedPoint2Center() {
        if (polyline != null)
            polyline.remove();
        AMapUtil.setPointInCenterAnimate(aMap, choosedPointPlace);
    }

    private void setSearchPoint2Center() {
        if (polyline != null)
            polyline.remove();
        // searchPosition must be an index inside the list. With three results, a position of 3 or
        // -1 returns without moving the camera.
        if (Util.INSTANCE.isNullOrEmpty(searchPointsList) || searchPointsList.size() <= searchPosition || searchPosition == -1)
            return;
        Place place = searchPointsList.get(searchPosition);
        if (AMapUtil.isLatLngValid(place)) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(place.getLatitude(), place.getLongitude())));
        }
    }

    private void setPersonAndVehicleAllInMap() {
        Log.i(TAG, "setPersonAndVehicleAllInMap: ");
        // When either position is missing or invalid there is no pair to frame, so it falls back
        // to centering on the person.
        if (!AMapUtil.isLatLngValid(myLocation) || !AMapUtil.isLatLngValid(lastReport)) {
            setPerson2Center();
            return;
        }
        // Frames both points with 64dp for the first two paddings and 128dp for the last two,
        // leaving room for the bars above and below the map.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                (new LatLngBounds.Builder())
                        .include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                        .include(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()))
                        .build(),
                SystemUtil.INSTANCE.dip2px(TravelTraceActivity.this, 64),
                SystemUtil.INSTANCE.dip2px(TravelTraceActivity.this, 64),
                SystemUtil.INSTANCE.dip2px(TravelTraceActivity.this, 128),
                SystemUtil.INSTANCE.dip2px(TravelTraceActivity.this, 128)
        ));
        // The navigator is fetched and this listener added only once. The walking route is
        // calculated asynchronously and drawn in onCalculateRouteSuccess.
        if (aMapNavi == null) {
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            aMapNavi.addAMapNaviListener(this);
        }
        aMapNavi.calculateWalkRoute(
                new NaviLatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                new NaviLatLng(lastReport.getLatitude(), lastReport.getLongitude())
        );

    }

    private void setSearchAllInMap() {
        if (!Util.INSTANCE.isNullOrEmpty(searchPointsList)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Place p : searchPointsList) {
                if (AMapUtil.isLatLngValid(p)) {
                    builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
            // Invalid points are left out of the bounds. The camera jumps without animation and
            // keeps a 64dp margin.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    builder.build(), SystemUtil.INSTANCE.dip2px(TravelTraceActivity.this, 64)
            ));
        }
    }

    private void refreshVehicleMarker() {
        if (aMap == null || !AMapUtil.isLatLngValid(lastReport)) {
            removeVehicleMarker();
            return;
        }
        // The vehicle marker is never moved: each refresh removes it and adds a new one with the
        // current icon, position and rotation.
        removeVehicleMarker();
        LatLng latLng = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
        if (isVehicleChecked) {
            if (AccountUtil.INSTANCE.isMotor(this)) {
                vehicleMarkerOptions.icon(bitmapDescriptorMotorChecked);
            } else {
                vehicleMarkerOptions.icon(bitmapDescriptorVehicleChecked);
            }
        } else {
            if (AccountUtil.INSTANCE.isMotor(this)) {
                vehicleMarkerOptions.icon(bitmapDescriptorMotorDefault);
            } else {
                vehicleMarkerOptions.icon(bitmapDescriptorVehicleDefault);
            }
        }
        // The moving icon is used only when speed is above zero and the terminal is online.
        // Rotation is the negated direction, so a direction of 90 gives a rotateAngle of -90.
        if (lastReport.getSpeed() > 0 && lastReport.isOnline()) {
            vehicleMarker = aMap.addMarker(vehicleMarkerMovingOptions.position(latLng).rotateAngle(-lastReport.getDirection()));
        } else {
            vehicleMarker = aMap.addMarker(vehicleMarkerOptions.position(latLng).rotateAngle(-lastReport.getDirection()));
        }
        Log.i(TAG, "refreshVehicleMarker: ");
    }

    private void refreshPersonMarker(boolean firstAdd) {
        if (aMap == null || !AMapUtil.isLatLngValid(myLocation)) {
            removePersonMarker();
            return;
        }
        LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

        // With firstAdd (used by refreshAllMarkers) or no marker yet, both person markers are
        // removed and added again. Location updates pass false and only move and re-icon the
        // existing pair.
        if (myLocationMarker == null || firstAdd) {
            removePersonMarker();
            if (isPersonChecked) {
                myLocationMarkerOptions.icon(bitmapDescriptorMyLocationChecked);
                myLocationDirectionMarkerOptions.icon(bitmapDescriptorMyLocationDirChecked);
            } else {
                myLocationMarkerOptions.icon(bitmapDescriptorMyLocationDefault);
                myLocationDirectionMarkerOptions.icon(bitmapDescriptorMyLocationDirDefault);
            }
            myLocationMarker = aMap.addMarker(myLocationMarkerOptions.position(latLng));
            // Uses the same 180 - degree rotation as DegreeChangedListener, so a re-added arrow
            // keeps the last compass heading.
            myLocationDirectionMarker = aMap.addMarker(myLocationDirectionMarkerOptions.position(latLng).rotateAngle(180 - preRotationDegree));
        } else {
            if (isPersonChecked) {
                myLocationMarker.setIcon(bitmapDescriptorMyLocationChecked);
                myLocationDirectionMarker.setIcon(bitmapDescriptorMyLocationDirChecked);
            } else {
                myLocationMarker.setIcon(bitmapDescriptorMyLocationDefault);
                myLocationDirectionMarker.setIcon(bitmapDescriptorMyLocationDirDefault);
            }
            myLocationMarker.setPosition(latLng);
            myLocationDirectionMarker.setPosition(latLng);
            myLocationDirectionMarker.setRotateAngle(180 - preRotationDegree);
        }
        Log.i(TAG, "refreshPersonMarker: ");
    }

    private void refreshSearchPointsMarker() {
        if (aMap == null || Util.INSTANCE.isNullOrEmpty(searchPointsList)) {
            removeSearchPointsMarker();
            return;
        }
        // Markers are built only when none exist. A later call just restyles the existing markers,
        // so a new result list must first go through removeSearchPointsMarker.
        if (Util.INSTANCE.isNullOrEmpty(searchPointsMarkerList)) {
            //首次使用
            for (int i = 0; i < searchPointsList.size(); i++) {
                // Labels are 1-based: searchPosition 2 draws the third marker with label 3, the
                // checked icon and zIndex 5, above the others at 4.
                if (searchPosition == i)
                    searchPointsMarkerOptions.icon(BitmapDescriptorFactory.fromView(new NumberInMapTextView(this, R.mipmap.map_icon_search_checked, i + 1))).zIndex(5);
                else
                    searchPointsMarkerOptions.icon(BitmapDescriptorFactory.fromView(new NumberInMapTextView(this, R.mipmap.map_icon_search, i + 1))).zIndex(4);


                Place place = searchPointsList.get(i);
                LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                Marker marker = aMap.addMarker(searchPointsMarkerOptions.position(latLng));
                searchPointsMarkerList.add(marker);
            }
        } else {
            //重复使用
            for (int i = 0; i < searchPointsMarkerList.size(); i++) {
                if (searchPosition == i) {
                    searchPointsMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromView(new NumberInMapTextView(this, R.mipmap.map_icon_search_checked, i + 1)));
                    searchPointsMarkerList.get(i).setZIndex(5);
                } else {
                    searchPointsMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromView(new NumberInMapTextView(this, R.mipmap.map_icon_search, i + 1)));
                    searchPointsMarkerList.get(i).setZIndex(4);
                }
            }
        }
        Log.i(TAG, "refreshSearchPointsMarker: choosedPointPlace = " + choosedPointPlace);
    }

    private void refreshChoosedPointMarker() {
        if (aMap == null || choosedPointPlace == null) {
            removeChoosedPointMarker();
            return;
        }
        LatLng latLng = new LatLng(choosedPointPlace.getLatitude(), choosedPointPlace.getLongitude());
        // Created once and afterwards only moved. Its icon is always the checked one, since a
        // chosen point is shown only while selected.
        if (choosedPointMarker == null) {
            choosedPointMarkerOptions.icon(bitmapDescriptorChooseChecked);
            choosedPointMarker = aMap.addMarker(choosedPointMarkerOptions.position(latLng));
        } else {
            choosedPointMarker.setPosition(latLng);
        }
        Log.i(TAG, "refreshChoosedPointMarker: ");
    }

    private void refreshAllMarkers() {
        // Person first with firstAdd set, so the checked state is applied by re-adding both person
        // markers rather than by setIcon.
        refreshPersonMarker(true);
        refreshVehicleMarker();
        refreshChoosedPointMarker();
        refreshSearchPointsMarker();
    }

    private void refreshAllMarkersNoChecked() {
        setNoMarkerChecked();
        refreshAllMarkers();
    }

    private void setNoMarkerChecked() {
        isPersonChecked = false;
        isVehicleChecked = false;
    }

    private void setPersonMarkerChecked() {
        isPersonChecked = true;
        isVehicleChecked = false;
    }

    private void setVehicleMarkerChecked() {
        isPersonChecked = false;
        isVehicleChecked = true;
    }

    /**
     * Point and search selection clear both marker flags, because that selection lives in
     * choosedPointPlace and searchPosition instead.
     */
    private void setChooseMarkerChecked() {
        isPersonChecked = false;
        isVehicleChecked = false;
    }

    private void setSearchMarkerChecked() {
        isPersonChecked = false;
        isVehicleChecked = false;
    }

    private void removePersonMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
        }
        if (myLocationDirectionMarker != null) {
            myLocationDirectionMarker.remove();
            myLocationDirectionMarker = null;
        }
    }

    private void removeVehicleMarker() {
        // The marker is taken off the map but the field keeps the removed object, so other code
        // must not rely on vehicleMarker being null.
        if (vehicleMarker != null)
            vehicleMarker.remove();
    }

    private void removeSearchPointsMarker() {
        if (!Util.INSTANCE.isNullOrEmpty(searchPointsMarkerList)) {
            for (Marker marker : searchPointsMarkerList)
                marker.remove();
            // The list is emptied so the next refreshSearchPointsMarker takes its create branch.
            searchPointsMarkerList.clear();
        }
    }

    private void removeChoosedPointMarker() {
        if (choosedPointMarker != null) {
            choosedPointMarker.remove();
            choosedPointMarker = null;
        }
    }

    /**
     * 启动车辆定位
     */
    private void startPositionVehicle() {
        Log.d(TAG, "startPositionVehicle");
        try {
            // Vehicle positioning is attempted only when logged in. Exceptions from the app state
            // or the service are printed and dropped.
            if (getApp().getLoginState() == LoginState.Logged) {
                positionVehicle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void positionVehicle() {
        // Non-VIP vehicles get one toast for the lifetime of the activity and no positioning,
        // because the same first-time flag is consumed here.
        if (!AccountUtil.INSTANCE.isVipVehicle(TravelTraceActivity.this)) {
            if (isFirstGetVehiclePosition) {
                isFirstGetVehiclePosition = false;
                ToastUtil.INSTANCE.showLongToast(TravelTraceActivity.this, "非VIP车辆无法显示车辆位置");
            }
            return;
        }
        // For a VIP vehicle the first request shows a progress dialog and the notice frame. The
        // vehicle result listener dismisses both.
        if (isFirstGetVehiclePosition) {
            showProgressDialog("获取车辆定位中...");
            isFirstGetVehiclePosition = false;
            showNoticeFragment();
        }
        vehicleLocationService.startLocation();
    }

    /**
     * 刷新当前车辆的VIP状态
     */
    private void refreshVipState() {
        // Both flags require a logged-in account, so after logout isVip and isMotor are false even
        // if the cached vehicle says otherwise.
        isVip = AccountUtil.INSTANCE.logged(TravelTraceActivity.this) && AccountUtil.INSTANCE.isVipVehicle(TravelTraceActivity.this);
        isMotor = AccountUtil.INSTANCE.logged(TravelTraceActivity.this) && AccountUtil.INSTANCE.isMotor(TravelTraceActivity.this);
        Variables.isVipVehicle = isVip;
        // Variables.vehicleId holds the vehicle's id only for a VIP vehicle and is 0 otherwise.
        // The non-VIP early return skips the log line.
        if (vehicle != null) {
            Variables.vehicleId = vehicle.getId();
            if (!isVip) {
                Variables.vehicleId = 0;
                return;
            }
        } else
            Variables.vehicleId = 0;
        Log.i(TAG, "is vip vehicle:" + isVip);
    }

    /**
     * 刷新车辆轨迹
     */
    private void refreshVehicleTrack() {
        if (lastReport == null)
            return;
        if (latLngsVehicle == null) {
            latLngsVehicle = new ArrayList<>();
        }

        LatLng currentLatLng = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
        LatLng last = CollectionUtil.INSTANCE.getLast(latLngsVehicle);
        // LatLng strings are compared, so a report at exactly the same position as the last point
        // adds nothing and redraws nothing.
        if (last != null && currentLatLng.toString().contentEquals(last.toString()))
            return;
        // Once the list has more than 1000 points, the next new point clears it. The track
        // restarts from that one point and shows no line until a second point arrives.
        if (latLngsVehicle.size() > 1000) {
            latLngsVehicle.clear();
        }
        latLngsVehicle.add(currentLatLng);

        // A polyline needs two points, so the first point is only stored.
        if (latLngsVehicle.size() == 1)
            return;
        // The previous polyline is removed before the new one is added, so there is only one track
        // line at a time.
        if (polylineVehicle != null)
            polylineVehicle.remove();

        polylineOptionsVehicle.setPoints(latLngsVehicle);
        polylineOptionsVehicle.visible(true);

        try {
            // The polyline is added in a runnable posted to mapView, and polylineVehicle is
            // assigned only when it runs.
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    if (aMap != null) {
                        polylineVehicle = aMap.addPolyline(polylineOptionsVehicle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAddressDetail(int type) {
        isAddressDetailFragmentHide = false;
        // detailAddressType is remembered so onCustomerResume can reopen the same detail.
        detailAddressType = type;
        Place place = null;
        switch (type) {
            case 3:
                place = choosedPointPlace;
                break;
            case 4:
                // For type 4 an out-of-range or -1 searchPosition leaves place null, so the
                // fragment is refreshed without a search place.
                if (Util.INSTANCE.isNullOrEmpty(searchPointsList) || searchPointsList.size() <= searchPosition || searchPosition == -1)
                    break;
                place = searchPointsList.get(searchPosition);
                break;
            default:
                break;
        }
        refreshAddressByType(type, place);
    }

    private void refreshAddressByType(int type, Place place) {
        // Types map to three fragments by tag: 1 to the person detail, 3 and 4 to one shared point
        // detail, and any other value to the person-vehicle detail.
        String tag = getFragmentTagByType(type);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            switch (type) {
                case 1:
                    fragment = PersonAddressDetailFragment.Companion.newInstance(myLocation);
                    break;
                case 3:
                case 4:
                    // Point and search details share one fragment. The flag tells it whether it
                    // was opened for a search result (type 4).
                    fragment = PointAddressDetailFragment.Companion.newInstance(myLocation, choosedPointPlace, type == 4);
                    break;
                default:
                    fragment = PersonVehicleAddressFragment.Companion.newInstance(myLocation, lastReport);
                    break;
            }
        }
        // A fragment that is already visible is not touched. Only its data is refreshed below.
        if (!fragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.addressdetail_in, R.anim.addressdetail_out, R.anim.addressdetail_in, R.anim.addressdetail_out);
            // Nothing is hidden and no buttons move until a first detail fragment exists. The
            // first call only adds the fragment.
            if (curAddressFragment != null) {
                fragmentTransaction.hide(curAddressFragment);
                // Showing the point detail fades the route button out over 300ms, then hides it
                // and anchors the switch button above the point container fl_select_address.
                if (fragment instanceof PointAddressDetailFragment) {
                    traceImageRoute.animate().setDuration(300).alpha(0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            traceImageRoute.setVisibility(View.GONE);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) traceImageSwitch.getLayoutParams();
                            layoutParams.bottomToTop = R.id.fl_select_address;
                            traceImageSwitch.requestLayout();
                        }
                    });
                } else {
                    // Any other detail anchors the switch button above the bottom card and shows
                    // the route button. It fades back in only when leaving the point detail, which
                    // had set its alpha to 0.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) traceImageSwitch.getLayoutParams();
                    layoutParams.bottomToTop = R.id.card_view_bottom_detail;
                    traceImageSwitch.requestLayout();
                    traceImageRoute.setVisibility(View.VISIBLE);
                    if (curAddressFragment instanceof PointAddressDetailFragment) {
                        traceImageRoute.animate().setDuration(300).alpha(1f);
                    }
                }
            }
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                // The point detail lives in its own container, fl_select_address, while the person
                // and person-vehicle details share trace_frame_address_detail.
                fragmentTransaction.add(fragment instanceof PointAddressDetailFragment ? R.id.fl_select_address : R.id.trace_frame_address_detail, fragment, tag);
            }
            // commitNow applies the change at once, so isAdded and isVisible are correct on the
            // next call and curAddressFragment is accurate for the route button.
            fragmentTransaction.commitNow();
        }
        curAddressFragment = fragment;
        // Data is pushed on every call, including when the fragment was already visible, so new
        // positions reach the open detail.
        if (fragment instanceof RefreshAddress) {
            ((RefreshAddress) fragment).refreshAddressByType(type, myLocation, lastReport, place);
        }
    }

    private void refreshAddressDetail() {
        // A new vehicle report refreshes the person-vehicle detail only when no point or search
        // result is selected and the person view is not the current focus.
        if (searchPosition == -1 && choosedPointPlace == null && nextFocus != 1) {
            refreshAddressByType(2, null);
        }
    }

    private void refreshMarkersState(boolean isPerson) {
        // The camera is moved automatically at most once: on the first fix, to the person or the
        // vehicle as chosen by the caller.
        if (!hasFirstSetMarkerToMapCenter) {
            hasFirstSetMarkerToMapCenter = true;
            if (isPerson) {
                setPerson2Center();
            } else {
                setVehicle2Center();
            }
        }

        // Once both positions are known, the camera is centered on the vehicle a single time.
        // Search results set this flag to prevent it.
        if (!hasFirstSetPersonAndVehicleAllInMap && myLocation != null && lastReport != null) {
            hasFirstSetPersonAndVehicleAllInMap = true;
            setVehicle2Center();
        }
    }

    private void switchNextMarker2Center(boolean isButtonClick) {
        refreshAllMarkersNoChecked();
        // nextFocus holds what is shown now and the switch picks the next view. Vehicle shown (3)
        // moves to the overview, the overview (2) moves to the person, and the person (1) moves to
        // the vehicle.
        if (isVip && getApp().getConcealSetting(TravelTraceActivity.this).isVehicleNotes()) {
            switch (nextFocus) {
                case 1:
                    if (isButtonClick)
                        AnalyzeApi.INSTANCE.analyze("map", "car", true);
                    setVehicle2Center();
                    if (isMotor)
                        traceImageSwitch.setImageResource(R.mipmap.icon_motor);
                    else
                        traceImageSwitch.setImageResource(R.mipmap.map_icon_move_to_vehicle);
                    nextFocus = 3;
                    refreshAddressByType(2, null);
                    break;
                case 2:
                    setPerson2Center();
                    traceImageSwitch.setImageResource(R.mipmap.map_icon_move_to_mylocation);
                    nextFocus = 1;
                    refreshAddressByType(1, null);
                    break;
                case 3:
                    if (isButtonClick)
                        AnalyzeApi.INSTANCE.analyze("map", "switchview", true);
                    setPersonAndVehicleAllInMap();
                    if (isMotor)
                        traceImageSwitch.setImageResource(R.mipmap.icon_person_motor);
                    else
                        traceImageSwitch.setImageResource(R.mipmap.map_icon_move_to_all);
                    nextFocus = 2;
                    refreshAddressByType(2, null);
                    break;
                default:
                    break;
            }
        } else {
            // Without a VIP vehicle whose notes are on, every press centers on the person and sets
            // nextFocus to 2.
            setPerson2Center();
            traceImageSwitch.setImageResource(R.mipmap.map_icon_move_to_mylocation);
            nextFocus = 2;
        }
    }

    private void clearVehiclePolyline() {
        if (polylineVehicle != null) {
            polylineVehicle.remove();
            polylineVehicle = null;
        }
        if (latLngsVehicle != null) {
            latLngsVehicle.clear();
            latLngsVehicle = null;
        }
    }

    /**
     * 启动个人定位
     */
    private void startPositionPerson() {
        // Sensor and location service are created only when null, so repeated resumes do not stack
        // listeners. stopPositionPerson nulls them so the next resume recreates them.
        if (directSensor == null) {
            directSensor = new DirectSensor();
            directSensor.start(this, new DegreeChangedListener());
        }
        if (personPositionService == null) {
            personPositionService = new AMapLocationService(this).setOnGetAMapLocationListener(new GetMyLocationListener());
            personPositionService.startLocation();
        }
    }

    private void stopPositionPerson() {
        if (personPositionService != null) {
            personPositionService.stopLocation();
            personPositionService.destroyLocation();
            personPositionService = null;
        }
        if (directSensor != null) {
            directSensor.stop();
            directSensor = null;
        }
    }

    /**
     * 停止车辆定位
     */
    private void stopPositionVehicle() {
        vehicleLocationService.stopLocation();
    }

    /**
     * 开启点位接收器
     */
    private void startGeoResultService() {
        // One receiver instance is reused across pauses. It is registered for the geocoder-result
        // action on each resume.
        if (pointChooseReceiver == null) {
            pointChooseReceiver = new PointChooseReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        LocalBroadcastManager.getInstance(TravelTraceActivity.this).registerReceiver(pointChooseReceiver, filter);
    }

    @OnClick({R.id.trace_image_switch, R.id.trace_image_route})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trace_image_switch:
                // The toast does not stop the switch. With notes off, switchNextMarker2Center then
                // takes its person-only branch.
                if (isVip && !getApp().getConcealSetting(TravelTraceActivity.this).isVehicleNotes()) {
                    ToastUtil.INSTANCE.showLongToast(TravelTraceActivity.this, "行车记录已关闭，无数据记录");
                }
                AnalyzeApi.INSTANCE.analyze("index", "car_location", true);
                switchNextMarker2Center(true);
                break;
            case R.id.trace_image_route:
                // Routing to the car is offered only while the person or person-vehicle detail is
                // open. A missing vehicle report returns silently.
                if (!(curAddressFragment instanceof PersonVehicleAddressFragment || curAddressFragment instanceof PersonAddressDetailFragment)) {
                    return;
                }
                if (lastReport == null)
                    return;
                if (myLocation == null) {
                    ToastUtil.INSTANCE.showShortToast(this, "人的位置有误");
                    return;
                }
                if (!getApp().isShowVehicleNotes()) {
                    ToastUtil.INSTANCE.showShortToast(TravelTraceActivity.this, "用车数据已关闭，打开用车数据后使用该功能");
                    return;
                }
                // The route runs from the person to the vehicle's last reported coordinates,
                // through NaviUtil with isThird set to true.
                toNav(myLocation, new Place(lastReport.getLatitude(), lastReport.getLongitude()), true);
                break;
            default:
                break;
        }
    }

    private void toNav(Place start, Place end, Boolean isThird) {
        RouteModel routeModel = new RouteModel();
        routeModel.setStartPlace(start);
        routeModel.setEndPlace(end);
        NaviUtil.toThirdPartyNavigation(TravelTraceActivity.this, routeModel, isThird);
    }

    /**
     * Checks run in order: login, then the VIP account, then the VIP vehicle. Each failure
     * redirects or toasts and stops, and nothing else is done when all pass.
     */
    private void toRouteActivity() {
        RouteActivity.launch(this, new MapServiceListener() {
            @Override
            public void onVehicleLocationClick() {
                if (!AccountUtil.INSTANCE.logged(TravelTraceActivity.this)) {
                    LoginActivity.Companion.launch(TravelTraceActivity.this);
                    return;
                }
                if (!AccountUtil.INSTANCE.isVip(TravelTraceActivity.this)) {
                    UiUtil.showNotTelmenexUserCallPhone(TravelTraceActivity.this);
                    return;
                }
                if (!AccountUtil.INSTANCE.isVipVehicle(TravelTraceActivity.this)) {
                    ToastUtil.INSTANCE.showLongToast(TravelTraceActivity.this, "请切换VIP车辆使用");
                    return;
                }
            }
        });
    }

    /**
     * 通过类型获取fragmentTag
     *
     * @param type 类型
     * @return tag 显示在此的Fragment tag
     */
    private String getFragmentTagByType(int type) {
        switch (type) {
            case 1:
                // These tags are the only link between a detail type and its existing fragment, so
                // a new type needs its own tag and a case in refreshAddressByType.
                return "tag-2";
            case 3:
            case 4:
                return "tag-1";
            default:
                return "tag-3";
        }
    }

    /**
     * 地址详情刷新接口
     */
    public interface RefreshAddress {

        /**
         * Implemented by detail fragments that take pushed data. refreshAddressByType passes the
         * type, both positions and the selected place, which is null except for types 3 and 4.
         */
        void refreshAddressByType(int type, Place myLocation, LocationReport lastReport,
                                  Place searchPlace);
    }

    class GetMyLocationListener implements AMapLocationService.OnGetAMapLocationListener {

        @Override
        public void onResult(Place place) {
            if (place != null) {
                myLocation = place;
                refreshPersonMarker(false);
                // For a VIP user the first automatic centering targets the vehicle, even when it
                // is triggered by the person's fix.
                if (isVip)
                    refreshMarkersState(false);
                else
                    refreshMarkersState(true);
            }
        }
    }

    /**
     * 车辆坐标接收类
     */
    private class GetVehicleLocationListener implements VehicleLocationService.OnVehicleLocationListener {
        @Override
        public void onVehicleLocationResult(LocationReport locationReport) {
            // The dialog and the notice are cleared on every result, including a null one, so the
            // first-request UI cannot stay on screen.
            dismissProgressDialog();
            hideNoticeFragment();
            if (locationReport == null) {
                ToastUtil.INSTANCE.showShortToast(TravelTraceActivity.this, "您的手机网络信号较差，请稍后重试");
                return;
            }
            // Each non-null report is posted on EventBus as a VehicleLocation event, even when its
            // coordinates are invalid.
            EventBus.getDefault().post(new VehicleLocation(locationReport));
            getApp().setOnLine(locationReport.isOnline());
            // The offline toast is shown once per activity instance, on the first offline report.
            if (!getApp().isOnLine() && isFirstTerminalNotOnline) {
                isFirstTerminalNotOnline = false;
                ToastUtil.INSTANCE.showShortToast(TravelTraceActivity.this, "车辆周围网络信号较弱，请稍后重试");
            }

            try {
                Log.i(TAG, "position vehicle result:" + locationReport.toString());
                // The report is stored and the detail refreshed before the coordinate check.
                // Invalid coordinates therefore still update the detail but are not saved, drawn
                // or added to the track.
                setVehiclePosition(locationReport);
                vehicle.setMileage(locationReport.getMileage());
                setVehicle(vehicle);
                refreshAddressDetail();
                if (!AMapUtil.isLatLngValid(lastReport)) return;

                LocationUtil.putVehicleLocation(TravelTraceActivity.this, lastReport);
                refreshVehicleMarker();
                refreshMarkersState(false);
                refreshVehicleTrack();
                if (mapViewRect != null) {
                    Point p = aMap.getProjection().toScreenLocation(new LatLng(
                            lastReport.getLatitude(), lastReport.getLongitude()
                    ));
                    Log.i(TAG, p.toString());
                }
                if (!locationReport.isOnline())
                    return;
                if (!locationReport.isValid())
                    return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 个人方向监听
     */
    class DegreeChangedListener implements DirectSensor.OnDegreeChangedListener {

        public void onChanged(float degree) {
            try {
                // Small turns are ignored: with the last angle at 100, a reading of 105 is
                // dropped, while 115 updates it and rotates the arrow to 180 - 115 = 65. A stored
                // angle of 0 always accepts the next reading.
                if (myLocationDirectionMarker == null || !(Math.abs(preRotationDegree - degree) > 10 || preRotationDegree == 0)) {
                    return;
                }
                preRotationDegree = degree;
                myLocationDirectionMarker.setRotateAngle(180 - degree);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选点结果接收器
     */
    class PointChooseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed before the null check, so a broadcast without a place still
            // clears it.
            dismissProgressDialog();
            Place place = intent.getParcelableExtra("place");
            if (place == null) return;
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT":
                    // A geocoder result without a title takes the name of the last tapped POI.
                    if (Util.INSTANCE.isNullOrEmpty(place.getTitle())){
                        place.setTitle(poiName);
                    }
                    // The result becomes the chosen point and is selected like a tapped
                    // chosen-point marker.
                    choosedPointPlace = place;
                    clickMarkerChoosedPoint();
                    break;
            }
        }
    }

    /**
     * Navigation callbacks from here on are empty unless noted; this screen uses the navigator
     * only for route calculation.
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
    public void onCalculateRouteFailure(int errorInfo) {
        // A failure is only logged. Any earlier walking route stays until a centering method
        // removes it.
        Log.e(TAG, "onCalculateRouteFailure：" + errorInfo);
    }

    /**
     * 绘制人到车的步行路线
     */
    @Override
    public void onCalculateRouteSuccess() {
        Log.i(TAG, "onCalculateRouteSuccess");
        // Each point of the calculated path is copied into a new polyline. The previous route is
        // removed first, so only one walking route is ever shown.
        if (aMapNavi.getNaviPath() != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.visible(true);
            polylineOptions.color(0xFF1C7FFD);
            for (NaviLatLng naviLatLng : aMapNavi.getNaviPath().getCoordList()) {
                polylineOptions.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
            }
            if (polyline != null)
                polyline.remove();
            polyline = aMap.addPolyline(polylineOptions);
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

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
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
