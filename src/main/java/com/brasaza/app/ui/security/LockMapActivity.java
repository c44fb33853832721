/*
 * Shows a map where the user views, adds, edits and deletes circular alarm zones (locks) for the
 * current vehicle, next to live markers for the vehicle and for the user's own position. Locks are
 * loaded from SecurityService once the map has loaded and kept in allSecurityLocks, with
 * allMarkers holding each lock's marker at the same index. Editing shows the rail view over the
 * map center: panning and zooming set the lock's center and radius, and refreshRadius converts the
 * rail's pixel size to meters. Saving first reverse-geocodes the camera target, and
 * LocationReceiver then finishes the add or modify request. Vehicle fixes arrive from
 * VehicleLocationService between onStart and onStop, while the person location service, heading
 * sensor and both broadcast receivers live between onResume and onPause.
 */
package com.brasaza.app.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.helper.Stabilizer;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.helper.MapHelper;
import com.brasaza.app.R;
import com.brasaza.app.helpers.VehicleLocationHelper;
import com.brasaza.app.helpers.VehicleLocationService;
import com.brasaza.app.map.sensor.DirectSensor;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.map.LockListActivity;
import com.brasaza.app.ui.security.helper.LockMapBottomBarEditViewHolder;
import com.brasaza.app.ui.security.helper.LockMapBottomBarInitViewHolder;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.LocationUtil;
import com.brasaza.app.util.ToolbarUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全围栏View页面
 */
public class LockMapActivity extends BaseActivity {
    private static final String TAG = LockMapActivity.class.getSimpleName();

    //最多可添加的安全锁数量
    private final int MAX_SECURITY_COUNT = 10;
    //最小报警半径
    private final int MIN_RADIUS = 100;
    //半径低于此值时提示并禁止保存
    private final int THRESHOLD_RADIUS = 500;
    /**
     * Rail radius in pixels, set in onCreate from SystemUtil.dip2px of MIN_RADIUS. refreshRadius
     * multiplies it by the map's meters per pixel, so the same pixel length stands for more meters
     * as the map zooms out.
     */
    private int RAIL_RADIUS;
    private AMap aMap;
    /**
     * Static, so every instance of this activity shares one list, and onCreate replaces it with a
     * new empty one. Entry i belongs to the marker at index i of allMarkers; marker clicks,
     * removeLockMarker and getMarkerByLock all depend on the two lists keeping the same order.
     */
    public static ArrayList<Lock> allSecurityLocks;
    /**
     * Lock markers in the same order as allSecurityLocks. Vehicle and person markers are kept in
     * their own fields, not here.
     */
    private ArrayList<Marker> allMarkers;
    /**
     * False while an add request is in flight, so a second geocoder result can't post the same new
     * lock again; the add callback sets it back to true.
     */
    private boolean enablePost = true;
    /**
     * Working copy of the lock being added or edited, or null when no edit is open. refreshRadius
     * writes its radius and LocationReceiver fills in the rest just before saving, so entries in
     * allSecurityLocks change only after the server answers.
     */
    private Lock currentLock;
    /**
     * Step of the locate-button cycle in switchNextMarker2Center; values 0, 1 and 2 select the
     * next camera move, and 2 wraps back to 0.
     */
    private int currentCenter = 0; //当前地图中心的位置

    private View radiusLimitHint;

    private Place vehicleLocation;
    /**
     * Latest vehicle report. refreshVehicleMarker reads its speed and direction, and
     * setPersonAndVehicleAllInMap reads its coordinates.
     */
    private LocationReport lastReport;
    private Marker vehicleMarker;
    private Marker vehicleDirectionMarker;
    private MarkerOptions vehicleDirectionMarkerOptions;
    private MarkerOptions vehicleMarkerOptions;
    private VehicleLocationService vehicleLocationService;
    /**
     * Cleared the first time the camera is centered automatically, either from the cached vehicle
     * location in initData or from the first live report, so later reports leave the camera alone.
     */
    private boolean isFirstLocation = true;

    private ImageView imageLocation;
    private Place myLocation;
    private Marker myLocationMarker;
    private Marker myLocationDirectionMarker;
    private MarkerOptions myLocationMarkerOptions;
    private MarkerOptions myLocationDirectionMarkerOptions;
    private DirectSensor directSensor;
    /**
     * Heading last applied to the person direction marker; DegreeChangedListener compares new
     * readings against it and refreshPersonMarker reuses it when the marker is redrawn.
     */
    private float preRotationDegree;
    private AMapLocationService personPositionService;
    private TextureMapView mapView;

    private ImageView deleteImg;
    private View viewRail;
    private TextView textViewRadius;
    private LocationReceiver locationReceiver;
    private ImageView addImg;
    private ImageView reduceImg;

    private FrameLayout frameInter;
    private FrameLayout frameOut;
    private TextView tvInterContent;
    private TextView tvInterContent1;
    private ImageView imgInter;
    private ImageView interBg;
    private ImageView imgStatusInter;
    private TextView tvOutContent;
    private TextView tvOutContent1;
    private ImageView imgOut;
    private ImageView outBg;
    private ImageView imgStatusOut;
    /**
     * Enter and exit alarm switches, both on by default; confirmSecurityLock refuses to save when
     * both are off, and LocationReceiver copies them into the lock.
     */
    private boolean isOpenEnter = true;
    private boolean isOpenOut = true;
    private CheckBox switchMap;

    private LockMapBottomBarInitViewHolder bottomBarInitViewHolder;
    private LockMapBottomBarEditViewHolder bottomBarEditViewHolder;
    private NetConnectReceiver receiver;
    Stabilizer confirmButtonStabilizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_map);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));
        AnalyzeApi.INSTANCE.analyze("index","safe_lock",true);
        // A fresh list for this instance, filled later by loadLockItems once the map has loaded.
        allSecurityLocks = new ArrayList<>();
        RAIL_RADIUS = SystemUtil.INSTANCE.dip2px(this, MIN_RADIUS);
        // Lets EventBus deliver posted Intents to onEvent. The isRegistered check matters because
        // registering the same subscriber twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mapView = (TextureMapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate before assignViews calls getMap and attaches listeners
        // to the returned map.
        mapView.onCreate(savedInstanceState);
        assignViews();
        // initData must follow assignViews, because it reads viewRail's visibility and
        // refreshVehicleMarker draws with the marker options that initMarkerOptions builds.
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The service is created in initData during onCreate; onStop stops it, so vehicle fixes
        // only arrive while the activity is visible.
        vehicleLocationService.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationReceiver == null)
            locationReceiver = new LocationReceiver();

        // Geocoder results arrive as local broadcasts. This receiver is registered on every resume
        // and unregistered in onPause, so LocationReceiver handles results only while the activity
        // is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);

        // initPersonService builds a new sensor and location service each time; onPause stops
        // them, destroys the service and nulls it, so the two calls stay paired.
        initPersonService();
        registerReceiver();

        //重新启动要获取新位置的服务
        myLocation = getApp().getMyLocation();
        // Cached person and vehicle positions are drawn right away, so markers appear before the
        // first live fix.
        refreshPersonMarker();


        vehicleLocation = LocationUtil.getVehicleLocation(this);
        refreshVehicleMarker();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopped, destroyed and nulled so the next onResume starts from nothing and no person
        // fixes arrive while paused.
        if (personPositionService != null) {
            personPositionService.stopLocation();
            personPositionService.destroyLocation();
            personPositionService = null;
        }

        if (directSensor != null) {
            directSensor.stop();
        }

        if (locationReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);

        // The private no-arg method, which unregisters the NetConnectReceiver registered by
        // registerReceiver in onResume.
        unregisterReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        vehicleLocationService.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // aMap is nulled after the MapView is destroyed; refreshPersonMarker checks for null, so a
        // late person fix doesn't touch a destroyed map.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        aMap = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lock_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_lock_list:
                AnalyzeApi.INSTANCE.analyze("safelock","list",true);
                LockListActivity.launch(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LockMapActivity.class));
    }


    @Override
    public void onBackPressed() {
        // While a lock is being added or edited, back closes the editor and shows the hidden lock
        // marker again instead of leaving the screen.
        if (viewRail.getVisibility() == View.VISIBLE) {
            hideRail();
            showHiddenMarker();
        } else {
            super.onBackPressed();
        }
    }

    private void assignViews() {
        // Starts at zoom 16 with the compass off; onEvent, showAllMarkersInScreen and the
        // centering helpers also use 16 as their single-point zoom.
        aMap = mapView.getMap();
        AMapHelper.initAMapUISetting(aMap);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Fires repeatedly while the user pans or zooms. During an edit, each change
                // recomputes the radius from the new scale, which updates currentLock, the radius
                // label and whether save can be pressed.
                if (viewRail.getVisibility() == View.VISIBLE) {
                    refreshRadius();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Because the two lists share indexes, the position i of the clicked marker picks
                // its lock. Vehicle and person markers match nothing and fall through. Both paths
                // return false, which leaves AMap's own marker-click handling in place.
                if (!Util.INSTANCE.isNullOrEmpty(allMarkers)) {
                    for (int i = 0; i < allMarkers.size(); i++) {
                        if (allMarkers.get(i).equals(marker)) {
                            getSupportActionBar().setTitle("编辑安全锁");
                            showAndInitRail(allSecurityLocks.get(i));
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        frameInter = (FrameLayout) findViewById(R.id.frame_inter);
        tvInterContent = (TextView) findViewById(R.id.tv_inter_content);
        tvInterContent1 = (TextView) findViewById(R.id.tv_inter_content1);
        imgInter = (ImageView) findViewById(R.id.img_inter);
        interBg = (ImageView) findViewById(R.id.img_inter_bg);
        imgStatusInter = (ImageView) findViewById(R.id.img_enter_status);
        frameOut = (FrameLayout) findViewById(R.id.frame_out);
        tvOutContent = (TextView) findViewById(R.id.tv_out_content);
        tvOutContent1 = (TextView) findViewById(R.id.tv_out_content1);
        imgOut = (ImageView) findViewById(R.id.img_out);
        outBg = (ImageView) findViewById(R.id.img_out_bg);
        imgStatusOut = (ImageView) findViewById(R.id.img_out_status);
        frameInter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(@NonNull Transition transition) {
                        // isOpenEnter still holds the old state until onTransitionEnd flips it, so
                        // true here means the switch is turning off: the background and the
                        // visible label take their off versions at the start, and the status icon
                        // changes at the end.
                        if (isOpenEnter)
                            interBg.setImageResource(R.drawable.icon_switch_off);
                        else {
                            interBg.setImageResource(R.drawable.icon_switch_on);
                        }
                        tvInterContent.setVisibility(View.INVISIBLE);
                        tvInterContent1.setVisibility(View.INVISIBLE);
                        if (isOpenEnter)
                            tvInterContent1.setVisibility(View.VISIBLE);
                        else {
                            tvInterContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        if (isOpenEnter)
                            imgStatusInter.setImageResource(R.drawable.security_icon_close);
                        else {
                            imgStatusInter.setImageResource(R.drawable.security_icon_open);
                        }
                        // The flag changes only after the animation finishes, so a save made
                        // during the animation reads the old value.
                        isOpenEnter = !isOpenEnter;
                    }

                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(@NonNull Transition transition) {

                    }
                });


                // beginDelayedTransition must come before setLayoutParams: the frame records the
                // knob's current bounds first, then ChangeBounds animates to the bounds produced
                // by the new gravity.
                TransitionManager.beginDelayedTransition(frameInter, changeBounds);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
                // Turning off moves the knob to the left and turning on moves it to the right,
                // with the same -1dp margin that enterOpen and enterClose use, so animated and
                // direct changes end in the same place.
                if (isOpenEnter) {
                    params.gravity = Gravity.LEFT;
                    params.leftMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
                } else {
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
                }
                imgInter.setLayoutParams(params);
            }
        });
        // Same toggle as the enter switch, driven by isOpenOut and the exit views.
        frameOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(@NonNull Transition transition) {
                        if (isOpenOut)
                            outBg.setImageResource(R.drawable.icon_switch_off);
                        else {
                            outBg.setImageResource(R.drawable.icon_switch_on);
                        }
                        tvOutContent.setVisibility(View.INVISIBLE);
                        tvOutContent1.setVisibility(View.INVISIBLE);
                        if (isOpenOut)
                            tvOutContent1.setVisibility(View.VISIBLE);
                        else {
                            tvOutContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        if (isOpenOut)
                            imgStatusOut.setImageResource(R.drawable.security_icon_close);
                        else {
                            imgStatusOut.setImageResource(R.drawable.security_icon_open);
                        }
                        isOpenOut = !isOpenOut;
                    }

                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(@NonNull Transition transition) {

                    }
                });


                TransitionManager.beginDelayedTransition(frameOut, changeBounds);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
                if (isOpenOut) {
                    params.gravity = Gravity.LEFT;
                    params.leftMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
                } else {
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
                }
                imgOut.setLayoutParams(params);
            }
        });

        // 地图加载完成后加载安全锁并刷新标记
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Locks are loaded only after the map reports it has loaded. Both position markers
                // are drawn again, since they may have been added before loading finished.
                Log.d(TAG, "地图加载完成回调处理。");
                loadLockItems();
                refreshPersonMarker();
                refreshVehicleMarker();
            }
        });

        switchMap = (CheckBox) findViewById(R.id.switchMap);
        switchMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows satellite imagery, unchecked the normal map; the switch changes
                // only the map type, not the markers.
                if (isChecked) {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // The first listener opens the lock list; the second starts adding a new lock.
        bottomBarInitViewHolder = new LockMapBottomBarInitViewHolder(findViewById(R.id.bottomBarInit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LockListActivity.launch(LockMapActivity.this);
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyzeApi.INSTANCE.analyze("safelock","add",true);
                // Adding needs a VIP vehicle and no open editor; otherwise a toast explains why
                // nothing happened.
                if (getApp().getVehicle() != null && getApp().getVehicle().isVip()) {
                    if (viewRail.getVisibility() == View.GONE) {

                        // With MAX_SECURITY_COUNT at 10, a vehicle that already has 10 locks gets
                        // the limit toast and the editor stays closed.
                        if (Util.INSTANCE.getListSize(allSecurityLocks) >= MAX_SECURITY_COUNT) {
                            ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, String.format("您最多只能添加%d条安全锁", MAX_SECURITY_COUNT));
                            return;
                        }
                        getSupportActionBar().setTitle("新增安全锁");

                        showAndInitRail(null);
                    } else {
                        ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, "请先取消当前正在编辑的安全锁");
                    }
                } else {
                    ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, "当前车辆不是VIP车辆");
                }
            }
        }
        );

        // Cancel closes the editor and shows any hidden lock marker again; save runs the checks in
        // confirmSecurityLock.
        bottomBarEditViewHolder = new LockMapBottomBarEditViewHolder(findViewById(R.id.bottomBarEdit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyzeApi.INSTANCE.analyze("safelock","add-cancel",true);
                        hideRail();
                        showHiddenMarker();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyzeApi.INSTANCE.analyze("safelock","add-save",true);
                confirmSecurityLock();
            }
        }
        );

        confirmButtonStabilizer = new Stabilizer();

        deleteImg = (ImageView) findViewById(R.id.delete);
        addImg = (ImageView) findViewById(R.id.img_add);
        reduceImg = (ImageView) findViewById(R.id.img_reduce);
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom buttons step one level and ignore steps that would pass 19 or fall below 3.
                // For example, from 18.5 the plus button is ignored, because 19.5 is above 19.
                float zoom = aMap.getCameraPosition().zoom + 1;
                if (zoom > 19) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        });
        reduceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float zoom = aMap.getCameraPosition().zoom - 1;
                if (zoom < 3) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSecurityLock();
            }
        });
        viewRail = findViewById(R.id.view_rail);
        textViewRadius = (TextView) findViewById(R.id.textView_radius);
        radiusLimitHint = findViewById(R.id.radiusLimitHint);

        imageLocation = (ImageView) findViewById(com.telmenex.customwidget.R.id.location);
        // Motor vehicles get a different locate-button icon; switchNextMarker2Center swaps icons
        // the same way as the cycle moves on.
        if(getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null &&getApp().getVehicle().getMotor()) {
            imageLocation.setImageResource(R.mipmap.icon_person_motor);
        }
        imageLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchNextMarker2Center();
            }
        });
    }

    private void initData() {
        initMarkerOptions();
        allMarkers = new ArrayList<>();
        // Each live report replaces vehicleLocation and lastReport together, so the marker
        // position and the direction arrow come from the same fix.
        vehicleLocationService = new VehicleLocationService(this, new VehicleLocationService.OnVehicleLocationListener() {
            @Override
            public void onVehicleLocationResult(LocationReport report) {
                if(report==null)
                    return;
                Place place = new Place();
                place.setLatitude(report.getLatitude());
                place.setLongitude(report.getLongitude());
                vehicleLocation = place;
                Log.d(TAG, "vehicleLocation:(" + vehicleLocation.getLatitude() + "," + vehicleLocation.getLongitude() + ")");
                lastReport = report;
                // Saved so that onResume and the next onCreate can draw the last known position
                // before any live report arrives.
                LocationUtil.putVehicleLocation(LockMapActivity.this, place);
                refreshVehicleMarker();

                // Auto-centering happens only when there are no locks to frame, no edit is open
                // and nothing has centered yet. With currentCenter at 0, switchNextMarker2Center
                // frames person and vehicle together and moves the cycle to 1.
                if (allSecurityLocks.isEmpty() && viewRail.getVisibility() != View.VISIBLE && isFirstLocation) {
                    //设定地图中心位置
                    isFirstLocation = false;
                    switchNextMarker2Center();
                }
            }
        });
        vehicleLocation = LocationUtil.getVehicleLocation(this);
        // Built from the cached place so that refreshVehicleMarker has a report to read before the
        // first live one arrives.
        lastReport = VehicleLocationHelper.transferPlace2LocationReport(vehicleLocation);

        // A cached vehicle location with a zero coordinate doesn't count as valid, so in that case
        // the first live report does the centering instead.
        if (allSecurityLocks.isEmpty() && viewRail.getVisibility() != View.VISIBLE && isFirstLocation && isPlaceLatLngValid(vehicleLocation)) {
            //设定地图中心位置
            isFirstLocation = false;
            setVehicleToMapCenter();
        }
    }


    private void initMarkerOptions() {
        int vehicleDrawableId = R.mipmap.map_icon_vehicle;
        if(getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null &&getApp().getVehicle().getMotor()) {
            vehicleDrawableId = R.mipmap.map_icon_motor;
        }
        // The four option objects are built once and reused: each refresh sets a new position (and
        // rotation for arrows) on the same object before adding a marker.
        vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(vehicleDrawableId));

        vehicleDirectionMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.map_icon_direction));

        myLocationMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.map_icon_mylocation));
        myLocationDirectionMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.map_icon_direction));


    }

    private void initPersonService() {
        // Heading changes from the sensor rotate the person direction marker through
        // DegreeChangedListener.
        directSensor = new DirectSensor();
        directSensor.start(this, new DegreeChangedListener());
        // Person fixes go to GetMyLocationListener, which stores them and redraws the person
        // marker.
        personPositionService = new AMapLocationService(this)
                .setOnGetAMapLocationListener(new GetMyLocationListener());
        personPositionService.startLocation();
    }

    private void refreshVehicleMarker() {
        Log.d(TAG, "准备刷新车辆标识位置");
        // A null location draws nothing and leaves any existing vehicle marker in place.
        if (vehicleLocation == null) {
            Log.d(TAG, "车辆位置vehicleLocation未取得。");
            return;
        }
        Log.d(TAG, "refreshVehicleMarker vehicleLocation:(" + vehicleLocation.getLatitude() + "," + vehicleLocation.getLongitude() + ")");

        // The old vehicle and arrow markers are removed first, so each refresh leaves at most one
        // of each on the map.
        removeVehicleMarker();
        vehicleMarkerOptions.position(new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude()));
        vehicleMarker = aMap.addMarker(vehicleMarkerOptions);
        Log.i(TAG, "vehicle marker has updated!");

        // The direction arrow is drawn only while the reported speed is nonzero; at speed 0 the
        // arrow removed above stays off. The arrow is rotated by 180 minus the reported direction,
        // for example 30 gives 150.
        if(lastReport.getSpeed() != 0){
            vehicleDirectionMarkerOptions.rotateAngle(180-lastReport.getDirection());
            vehicleDirectionMarkerOptions.position(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()));
            vehicleDirectionMarker = aMap.addMarker(vehicleDirectionMarkerOptions);
        }
        Log.d(TAG, "刷新车辆标识位置 成功。");
    }

    private void removeVehicleMarker() {
        if (vehicleMarker != null)
            vehicleMarker.remove();

        if(vehicleDirectionMarker != null)
            vehicleDirectionMarker.remove();
    }

    //安全围栏相关
    public void onEvent(Intent intent) {
        // EventBus calls this for each posted Intent. Opening a lock positions the camera and
        // editor, and a deleted lock is dropped from both lists and the map redrawn; other actions
        // are ignored.
        switch (intent.getAction()) {
            case "VIEW_AND_MODIFY_LOCK":
                Lock lock = intent.getParcelableExtra("lock");
                if (lock == null)
                    return;

                // The camera is first placed at zoom 16 on the lock, and showAndInitRail then
                // adjusts that zoom to fit the lock's radius.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        CoordinateHelper.gps84_To_Gcj02(lock.getCenter_latitude(), lock.getCenter_longitude()), 16));
                showAndInitRail(lock);
                break;
            case "LOCK_DELETED":
                // Goes through the same removal as a delete made on this screen.
                removeLockMarkerAndRefresh((Lock) intent.getParcelableExtra("lock"));
                break;
            default:
                break;
        }
    }

    /**
     * 界面显示围栏，并初始化状态。
     */
    private void showAndInitRail(Lock lock) {
        // If another lock is already being edited, that editor is closed and its marker shown
        // again, so the rail-hidden check below lets the new lock open.
        if (lock != null) {//修改安全锁时，若 拉升轨道处于显示状态 则进行切换。
            if (viewRail.getVisibility() == View.VISIBLE) {
                hideRail();
                showHiddenMarker();
            }
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            deleteImg.setVisibility(View.INVISIBLE);
        }
        // Does nothing when the rail is already visible, which is the case while a new lock is
        // being added.
        if (viewRail.getVisibility() == View.GONE) {
            viewRail.setVisibility(View.VISIBLE);
            //初始化进入和外出状态
            outOpen();
            enterOpen();
            switchBottomBar(false);
            // New locks start with id 0, which LocationReceiver treats as an add; edited locks
            // keep their id and are sent as a modify.
            if (lock == null) {//新增安全锁的动作
                currentLock = new Lock();
            } else {//编辑安全锁的动作。
                // A field-by-field copy, so changes made while editing don't reach the list entry
                // until the server confirms.
                currentLock = new Lock();
                currentLock.setId(lock.getId());
                currentLock.setVehicle(lock.getVehicle());
                currentLock.setCenter_latitude(lock.getCenter_latitude());
                currentLock.setCenter_longitude(lock.getCenter_longitude());
                currentLock.setExit_alarm(lock.isExit_alarm());
                currentLock.setEnter_alarm(lock.isEnter_alarm());
                currentLock.setRadius(lock.getRadius());
                currentLock.setAddress(lock.getAddress());

                if (currentLock.isExit_alarm()) {
                    outOpen();
                } else {
                    outClose();
                }
                if (currentLock.isEnter_alarm()) {
                    enterOpen();
                } else {
                    enterClose();
                }

                // Each zoom level halves the meters per pixel, so adding log2 of (meters shown now
                // / lock radius) makes the rail show the lock's radius. Example: the rail shows
                // 1000 m and the radius is 500 m, so multiple is 2 and zoom rises by 1.
                float zoomTo = aMap.getCameraPosition().zoom;
                double multiple = (double) (RAIL_RADIUS * aMap.getScalePerPixel()) / currentLock.getRadius();
                Log.i(TAG, "multiple=" + multiple);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CoordinateHelper.gps84_To_Gcj02(currentLock.getCenter_latitude(), currentLock.getCenter_longitude()), (float) (zoomTo + Math.log(multiple) / Math.log(2))));
                // The lock's own marker is hidden while its rail is shown; showHiddenMarker or a
                // successful modify shows it again.
                Marker markerByLock = getMarkerByLock(currentLock);
                if (markerByLock != null) {
                    markerByLock.setVisible(false);//修改安全锁时将Lock图标隐藏
                }
            }
            // Called last, after the camera move, so currentLock's radius and the save button come
            // from the zoom just set.
            refreshRadius();
        }
    }

    /**
     * outOpen, outClose, enterOpen and enterClose set a switch with no animation: label, knob
     * side, status icon, background and flag together. They leave the views in the same state an
     * animated toggle ends in.
     */
    private void outOpen() {
        tvOutContent.setVisibility(View.VISIBLE);
        tvOutContent1.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        params.rightMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
        imgOut.setLayoutParams(params);
        imgStatusOut.setImageResource(R.drawable.security_icon_open);
        outBg.setImageResource(R.drawable.icon_switch_on);
        isOpenOut = true;
    }

    private void outClose() {
        tvOutContent.setVisibility(View.INVISIBLE);
        tvOutContent1.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
        params.gravity = Gravity.LEFT;
        params.leftMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
        imgOut.setLayoutParams(params);
        imgStatusOut.setImageResource(R.drawable.security_icon_close);
        outBg.setImageResource(R.drawable.icon_switch_off);
        isOpenOut = false;
    }

    private void enterOpen() {
        tvInterContent.setVisibility(View.VISIBLE);
        tvInterContent1.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        params.rightMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
        imgInter.setLayoutParams(params);
        imgStatusInter.setImageResource(R.drawable.security_icon_open);
        interBg.setImageResource(R.drawable.icon_switch_on);
        isOpenEnter = true;
    }

    private void enterClose() {
        tvInterContent.setVisibility(View.INVISIBLE);
        tvInterContent1.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
        params.gravity = Gravity.LEFT;
        params.leftMargin = SystemUtil.INSTANCE.dip2px(LockMapActivity.this, -1);
        imgInter.setLayoutParams(params);
        imgStatusInter.setImageResource(R.drawable.security_icon_close);
        interBg.setImageResource(R.drawable.icon_switch_off);
        isOpenEnter = false;
    }

    /**
     * 隐藏轨道
     */
    private void hideRail() {
        // Resets the title changed by the add and edit paths and brings back the initial bottom
        // bar; currentLock itself is left as it is.
        getSupportActionBar().setTitle("安全锁");//标题复位。

        viewRail.setVisibility(View.GONE);
        switchBottomBar(true);
        radiusLimitHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Exactly one of the two bottom bars is shown: the initial bar when not editing, the edit bar
     * while editing.
     */
    private void switchBottomBar(boolean isInitView) {
        bottomBarInitViewHolder.setVisibility(isInitView);
        bottomBarEditViewHolder.setVisibility(!isInitView);
    }

    /**
     * 刷新轨道半径TextView，并更新当前安全锁的半径和保存按钮状态
     */
    private void refreshRadius() {
        //轨道半径(像素)乘以地图上每像素对应的实际长度(米)，得到轨道在地图上的实际半径
        double radiusInfo = RAIL_RADIUS * aMap.getScalePerPixel();
        // Below 1000 m the label shows whole meters, otherwise kilometers to one decimal. For
        // example, 750.6 shows "750m" and 1234 shows "1.2km".
        double display = radiusInfo / 1000;
        if (radiusInfo < 1000) {
            textViewRadius.setText(String.format("%dm", (int) (radiusInfo)));
        } else {
            textViewRadius.setText(String.format("%.1fkm", display));
        }
        if (currentLock != null) {
            // Stored truncated to whole meters, so 523.9 m is saved as 523.
            currentLock.setRadius((long) radiusInfo);
        }
        // Below THRESHOLD_RADIUS (500 m) the hint appears and save can't be pressed, even though
        // confirmSecurityLock itself only rejects radii under MIN_RADIUS.
        radiusLimitHint.setVisibility(radiusInfo < THRESHOLD_RADIUS ? View.VISIBLE : View.INVISIBLE);
        if (radiusInfo < THRESHOLD_RADIUS) {
            bottomBarEditViewHolder.setSaveClickable(false);
        } else {
            bottomBarEditViewHolder.setSaveClickable(true);
        }
    }

    private void confirmSecurityLock() {
        // At least one of enter or exit must be on, and the radius must be at least MIN_RADIUS,
        // before the geocoder is asked for the address. With no lock being edited, the editor
        // simply closes.
        if (currentLock != null) {
            if (!isOpenEnter && !isOpenOut) {
                new AlertDialog.Builder(LockMapActivity.this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("温馨提示")
                        .setMessage("至少选择一种状态【驶入】或者【驶出】")
                        .setPositiveButton("知道了", null)
                        .create()
                        .show();
                return;
            }
            if (currentLock.getRadius() < MIN_RADIUS) {
                //半径太小的时候提示一个toast信息
                ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, String.format("半径不能小于%d米", MIN_RADIUS));
                return;
            }
            Log.d(TAG, "安全锁 点击 确认按钮。");
            //编辑或者保存
            if (confirmButtonStabilizer.check()) {
                // The stabilizer blocks repeated taps until reset() is called, and a completed
                // add or modify response calls it. The save continues in LocationReceiver once the
                // geocoder broadcasts the address of the camera target.
                confirmButtonStabilizer.actived();
                // The dialog is dismissed in LocationReceiver, which also receives the geocoded
                // address of the camera target.
                showProgressDialog("请稍候...");
                //先逆地理编码地图中心，结果在LocationReceiver中处理
                KlcMapService.convertLatLng(this, "", aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            }
        } else {
            hideRail();
        }
    }

    private void deleteSecurityLock() {
        // Only saved locks (id greater than 0) send a delete request; for a new lock the editor
        // just closes.
        if (currentLock != null && currentLock.getId() > 0) {
            showProgressDialog("请稍候...");
            SecurityService.deleteSecurityLock(this, currentLock.getId(), new OnRequestCompletedListener<Boolean>() {
                @Override
                public void onCompleted(Boolean aBoolean, String response) {
                    dismissProgressDialog();
                    if (aBoolean != null && aBoolean) {
                        // Clears the marker and list entry and redraws, then ends the edit.
                        removeLockMarkerAndRefresh(currentLock);
                        currentLock = null;
                    } else {
                        ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, response);
                        // On failure the lock marker hidden during editing is shown again and
                        // currentLock is cleared.
                        showHiddenMarker();
                    }

                }
            });
        }
        // The editor closes immediately, without waiting for the delete response.
        hideRail();
    }

    private void loadLockItems() {
        // Locks are fetched only for a VIP vehicle with a nonzero id; otherwise the map keeps only
        // the position markers.
        if (!AccountUtil.INSTANCE.isVipVehicle(this))
            return;
        int vehicleId = 0;
        if (getApp().getVehicle() != null) {
            vehicleId = getApp().getVehicle().getId();
        }
        if (vehicleId == 0)
            return;
        showProgressDialog("正在加载数据...");
        SecurityService.getSecurityLockList(this, vehicleId, new OnRequestCompletedListener<List<Lock>>() {
            @Override
            public void onCompleted(List<Lock> locks, String response) {
                dismissProgressDialog();
                // A nonempty result replaces the whole list and redraws every lock marker; an
                // empty or failed result frames person and vehicle instead.
                if (Util.INSTANCE.getListSize(locks) > 0) {
                    allSecurityLocks.clear();
                    allSecurityLocks.addAll(locks);
                    refreshMarkers();
                } else {
                    setPersonAndVehicleAllInMap();
                    //将小车及个人位置都设置在地图中心位置。
                }
            }
        });


    }

    private void refreshMarkers() {
        // aMap.clear removes every marker, including the vehicle and person ones, and both lists
        // are rebuilt from index 0 so they stay aligned.
        allMarkers.clear();
        aMap.clear();
        if (Util.INSTANCE.getListSize(allSecurityLocks) != 0) {
            for (Lock lock : allSecurityLocks) {
                // Markers are added in list order, which restores the index pairing with
                // allSecurityLocks.
                allMarkers.add(addLockMarker(lock));
            }
        }
        showAllMarkersInScreen();

    }

    private Marker addLockMarker(Lock lock) {
        // Locks are stored in the coordinates gps84_To_Gcj02 takes in; every lock marker or camera
        // move on a lock goes through this conversion.
        LatLng latLng = CoordinateHelper.gps84_To_Gcj02(lock.getCenter_latitude(), lock.getCenter_longitude());
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.security_icon_lock))
                .position(latLng)
                .perspective(true)
                .anchor(0.5f, 0.5f);
        return aMap.addMarker(markerOptions);
    }

    private void removeLockMarkerAndRefresh(Lock lock) {
        removeLockMarker(lock);
        if (allSecurityLocks != null) {
            // remove(Object) matches with Lock's equals; refreshMarkers then rebuilds every marker
            // from whatever the list holds.
            allSecurityLocks.remove(lock);
        } else
            Log.e(TAG, "SecurityBaseActivity.allSecurityLocks == null");

        refreshMarkers();
    }

    private void removeLockMarker(Lock lock) {
        if (Util.INSTANCE.isNullOrEmpty(allSecurityLocks))
            return;
        for (int i = 0; i < allSecurityLocks.size(); i++) {
            if (allSecurityLocks.get(i).getId() == lock.getId()) {
                // The marker at the same index as the matching lock is removed from the map and
                // from allMarkers; the caller removes the lock entry.
                allMarkers.get(i).remove();
                allMarkers.remove(i);
                break;
            }
        }
    }

    private Marker getMarkerByLock(Lock lock) {
        // Linear search by id; returns null when no saved lock matches.
        for (int i = 0; i < allSecurityLocks.size(); i++) {
            if (allSecurityLocks.get(i).getId() == lock.getId()) {
                return allMarkers.get(i);
            }
        }
        return null;
    }

    private void showHiddenMarker() {
        // A new lock (id 0) has no marker to show again. currentLock is cleared either way, which
        // ends the current edit.
        if (currentLock != null && currentLock.getId() != 0) {
            Marker markerByLock = getMarkerByLock(currentLock);
            if (markerByLock != null) {
                markerByLock.setVisible(true);//恢复显示编辑时隐藏的Lock图标
            }
        }
        currentLock = null;
    }

    /**
     * 在屏幕中显示所有地图上的点
     */
    private void showAllMarkersInScreen() {
        // No lock markers leaves the camera where it is.
        if (!Util.INSTANCE.isNullOrEmpty(allMarkers)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : allMarkers) {
                builder.include(marker.getPosition());
            }
            // A single marker would give bounds with no extent, so it is centered at zoom 16
            // instead.
            if (allMarkers.size() == 1) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(allMarkers.get(0).getPosition(), 16));
            } else {
                LatLngBounds latLngBounds = builder.build();
                // 32dp of padding converted to pixels keeps edge markers off the screen border.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, getResources().getDisplayMetrics());
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
            }
        }
        // Redraws the vehicle marker that aMap.clear in refreshMarkers removed.
        refreshVehicleMarker();
    }

    private MarkerOptions getCommonMarkerOptions() {
        // Centered anchor, perspective on; position (0,0) is replaced before each marker is added.
        return new MarkerOptions()
                .perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    private void switchNextMarker2Center() {
        // Each tap runs the action for the current step and moves on: 0 frames person and vehicle,
        // 1 centers the vehicle, 2 centers the person, then back to 0. A step whose location is
        // invalid still advances and changes the icon.
        switch (currentCenter) {
            case 0:
                setPersonAndVehicleAllInMap();
                if(getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null &&getApp().getVehicle().getMotor()) {
                    imageLocation.setImageResource(R.mipmap.icon_person_motor);
                }else {
                    imageLocation.setImageResource(R.mipmap.map_icon_move_to_all);
                }
                currentCenter = 1;
                break;
            case 1:
                setVehicleToMapCenter();
                if(getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null &&getApp().getVehicle().getMotor()) {
                    imageLocation.setImageResource(R.mipmap.icon_motor);
                }else {
                    imageLocation.setImageResource(R.mipmap.map_icon_move_to_vehicle);
                }
                currentCenter = 2;
                break;
            case 2:
                setPersonToMapCenter();
                imageLocation.setImageResource(R.mipmap.map_icon_move_to_mylocation);
                currentCenter = 0;
                break;
            default:
                break;
        }
    }

    private void setVehicleToMapCenter() {
        Log.d(TAG, "准备将车辆标识位置居中。");
        // A zero latitude or longitude counts as no location, as in isPlaceLatLngValid.
        if (vehicleLocation != null && vehicleLocation.getLatitude() != 0 && vehicleLocation.getLongitude() != 0) {
            MapHelper.resetMapZoom(aMap);//将缩放值重新调整为正常范围
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude()), 16));
            Log.d(TAG, "将车辆标识位置居中成功。");
        }
    }


    private void setPersonAndVehicleAllInMap() {
        // Framing uses lastReport's coordinates rather than vehicleLocation; both are set together
        // in the vehicle listener.
        if(isPlaceLatLngValid(myLocation) && lastReport != null && lastReport.getLatitude() != 0 && lastReport.getLongitude() != 0) {
            MapHelper.resetMapZoom(aMap);
            try{
                // Any exception from the camera move is printed and ignored, leaving the camera
                // where it was.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).include(new LatLng(lastReport.getLatitude(), lastReport.getLongitude())).build(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, getResources().getDisplayMetrics())));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void setPersonToMapCenter() {
        if (isPlaceLatLngValid(myLocation)) {
            MapHelper.resetMapZoom(aMap);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 16));
        }
    }


    private void refreshPersonMarker() {
        // Returns when the map has been destroyed or the person location is missing or has a zero
        // coordinate.
        if (aMap == null || !isPlaceLatLngValid(myLocation))
            return;
        removePersonMarker();

        if (myLocation != null) {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            myLocationMarker = aMap.addMarker(
                    myLocationMarkerOptions.position(latLng));
            // Drawn at the last applied heading, so a redraw keeps the arrow's direction without
            // waiting for a new sensor reading.
            myLocationDirectionMarker = aMap.addMarker(myLocationDirectionMarkerOptions
                    .position(latLng).rotateAngle(180 - preRotationDegree));
        }
        Log.i(TAG, "person marker has updated!");
    }


    private boolean isPlaceLatLngValid(Place place) {
        // A zero coordinate is treated as missing, so a place exactly on the equator or prime
        // meridian counts as invalid.
        return place != null && place.getLatitude() != 0 && place.getLongitude() != 0;
    }


    private void removePersonMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }

        if(myLocationDirectionMarker != null)
        {
            myLocationDirectionMarker.remove();
        }
    }

    /**
     * Completes a save after confirmSecurityLock's geocoder request: it fills currentLock from the
     * address, switches and camera target, then sends an add for id 0 or a modify otherwise.
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed before any check, so the progress dialog closes even when the broadcast
            // has no place.
            dismissProgressDialog();
            Place place = intent.getParcelableExtra("place");
            if (place == null)
                return;
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT":
                    if (currentLock == null) {
                        Log.e(TAG, "KlcMapService.BROADCAST_GEOCODER_RESULT: currentLock == null 当前被操作的安全锁 为空");
                        return;
                    }
                    String demoCode = "fence";
                    // The street is preferred and the full address used only when the street is
                    // empty or null.
                    String address = Util.INSTANCE.isNullOrEmpty(place.getStreet()) ? place.getAddress() : place.getStreet();
                    currentLock.setAddress(address);
                    currentLock.setEnter_alarm(isOpenEnter);
                    currentLock.setExit_alarm(isOpenOut);
                    // The lock center is the current camera target, converted with gcj_To_Gps84
                    // before it is stored.
                    LatLng latLng = CoordinateHelper.gcj_To_Gps84(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
                    currentLock.setCenter_latitude(latLng.latitude);//保存gps84格式的经纬度
                    currentLock.setCenter_longitude(latLng.longitude);
                    currentLock.setVehicle(getApp().getVehicle().getId());
                    if (currentLock.getId() == 0) {
                        // With an add already in flight, this result is dropped.
                        if (enablePost) {
                            enablePost = false;
                            SecurityService.addSecurityLock(LockMapActivity.this, currentLock, new OnRequestCompletedListener<Lock>() {
                                @Override
                                public void onCompleted(Lock lock, String response) {
                                    enablePost = true;
                                    // When both the lock and the message are empty, nothing is
                                    // shown and the callback returns before
                                    // confirmButtonStabilizer.reset().
                                    if (lock == null && Util.INSTANCE.isNullOrEmpty(response))
                                        return;
                                    confirmButtonStabilizer.reset();
                                    if (lock == null) {
                                        ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, response);
                                    } else {
                                        // Appended to both lists together, so the new lock and its
                                        // marker share the same index.
                                        allSecurityLocks.add(lock);

                                        allMarkers.add(addLockMarker(lock));
                                        hideRail();

                                        ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, "添加成功");
                                        GrowthApi.addExp((RetrofitApplication)getApplication(),demoCode);
                                    }

                                }
                            });
                        }

                    } else {
                        // A modify is not guarded by enablePost; only the stabilizer limits
                        // repeats.
                        SecurityService.modifySecurityLock(LockMapActivity.this, currentLock, new OnRequestCompletedListener<Lock>() {
                            @Override
                            public void onCompleted(Lock lock, String response) {
                                confirmButtonStabilizer.reset();
                                if (lock == null) {
                                    ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, response);
                                } else {
                                    // The marker is looked up by the returned lock, because
                                    // getMarkerByLock matches on its id.
                                    Marker marker = getMarkerByLock(lock);
                                    // currentLock is cleared before hideRail, so the edit ends and
                                    // later marker clicks start from a clean state.
                                    currentLock = null;
                                    hideRail();

                                    // The existing entry is updated field by field instead of
                                    // being replaced, so the object and its index stay paired with
                                    // the marker found above.
                                    for (Lock firstLock : allSecurityLocks) {
                                        if (firstLock.getId() == lock.getId()) {
                                            firstLock.setRadius(lock.getRadius());
                                            firstLock.setVehicle(lock.getVehicle());
                                            firstLock.setAddress(lock.getAddress());
                                            firstLock.setEnter_alarm(lock.isEnter_alarm());
                                            firstLock.setExit_alarm(lock.isExit_alarm());
                                            firstLock.setCenter_latitude(lock.getCenter_latitude());
                                            firstLock.setCenter_longitude(lock.getCenter_longitude());
                                            break;
                                        }
                                    }

                                    // The hidden marker moves to the saved center and becomes
                                    // visible again.
                                    if (marker != null) {
                                        marker.setPosition(CoordinateHelper.gps84_To_Gcj02(lock.getCenter_latitude(), lock.getCenter_longitude()));
                                        marker.setVisible(true);
                                    }
                                    ToastUtil.INSTANCE.showShortToast(LockMapActivity.this, "编辑成功");
                                }
                            }
                        });
                    }

                    break;
            }

        }
    }


    /**
     * Rotates the person arrow only when the heading moves more than 10 degrees from the last
     * applied value, or while none has been applied (0). From 30, a reading of 38 is skipped and
     * 45 is applied.
     */
    class DegreeChangedListener implements DirectSensor.OnDegreeChangedListener {

        @Override
        public void onChanged(float degree) {
            try {
                if (myLocationDirectionMarker != null) {
                    if (Math.abs(preRotationDegree - degree) > 10 || preRotationDegree==0) {
                        preRotationDegree = degree;
                        myLocationDirectionMarker.setRotateAngle(180 - degree);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class GetMyLocationListener implements AMapLocationService.OnGetAMapLocationListener {
        @Override
        public void onResult(Place place) {
            // Every fix is stored and redrawn; refreshPersonMarker drops fixes that are null or
            // have a zero coordinate.
            myLocation = place;
            refreshPersonMarker();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes are watched only
     * while the activity is resumed.
     */
    private void registerReceiver() {
        if (receiver == null)
            receiver = new NetConnectReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    class NetConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a lost or unknown connection the progress dialog is dismissed, so it doesn't stay
            // up waiting on a request, and a toast is shown.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        if (activeNetworkInfo.isConnected()
                                && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.i(TAG, "onReceive: 网络已连接" + " getExtraInfo()=" + activeNetworkInfo.getExtraInfo());
                        } else {
                            // An active network that isn't fully connected is treated the same as
                            // no network.
                            dismissProgressDialog();
                            ToastUtil.INSTANCE.showShortToast(context, "网络已断开");
                        }
                    } else {

                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showShortToast(context, "网络已断开");
                    }
                } else {

                    dismissProgressDialog();
                    ToastUtil.INSTANCE.showShortToast(context, "网络异常");
                }
            }
        }
    }
}
