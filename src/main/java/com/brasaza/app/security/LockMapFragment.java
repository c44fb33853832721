/*
 * Shows the selected vehicle's security locks as numbered markers on a map and lets the user add,
 * edit and delete them. A lock is edited with the rail view: the map's center becomes the lock
 * center, and the radius in meters comes from the fixed pixel length RAIL_RADIUS at the current
 * zoom. Confirming starts a geocode through MapService. The result arrives as a local broadcast in
 * LocationReceiver, which sends the add or modify request to SecurityService. currentLock holds
 * the lock being edited, and the static SecurityBaseActivity.allSecurityLocks list is kept in step
 * with allMarkers. Lock loading waits for the map-loaded callback, and VehicleLocate reports drive
 * the vehicle marker.
 */
package com.brasaza.app.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.MapNumberMarker;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.util.VehicleLocate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the map view, the rail editing controls and the lock and vehicle markers for
 * the current vehicle.
 */
public class LockMapFragment extends BackFragment implements View.OnClickListener {
    public final static String TAG = LockMapFragment.class.getName();

    /**
     * Upper bound on the size of the shared lock list, checked only when the add button is
     * pressed.
     */
    private final int MAX_SECURITY_COUNT=10;

    private View viewRail;
    private View viewOperation;
    private CheckBox checkBoxEnterAlarm;
    private CheckBox checkBoxExitAlarm;
    private TextView textViewRadius;
    private MapView mapView;

    /**
     * Pixel length of the on-screen rail radius. Set in onCreate and used as a pixel count when it
     * is divided by pixels-per-meter.
     */
    private int RAIL_RADIUS;
    /**
     * Radius in meters below which confirming is refused.
     */
    private final int MIN_RADIUS = 100;
    /**
     * Radius in meters below which confirming asks the user first. From MIN_RADIUS up to this
     * value a warning dialog appears, and at or above it the request goes ahead directly.
     */
    private final int THRESHOLD_RADIUS = 500;
    /**
     * Lock under edit, or null when the rail is closed. An id of 0 marks a lock not yet saved on
     * the server.
     */
    private Lock currentLock;

    /**
     * Lock markers only, never the vehicle markers. Each one carries its Lock in extraInfo under
     * "lock", and lookups match by lock id.
     */
    private ArrayList<Overlay> allMarkers;

    /**
     * Last position reported by VehicleLocate. It stays null until the first report arrives.
     */
    private Place vehicleLocation;
    private Marker vehicleMarker;
    /**
     * Built once in onCreateView and reused. Only the position, and the rotation for the direction
     * marker, change per refresh.
     */
    private MarkerOptions vehicleMarkerOptions;

    private Marker vehicleDirectionMarker;
    private MarkerOptions vehicleDirectionMarkerOptions;

    public static LockMapFragment newInstance() {
        return new LockMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed before onCreateView, so the rail math always has a pixel value.
        RAIL_RADIUS = SystemUtil.dip2px(getActivity(), 100);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_map, container, false);

        view.findViewById(R.id.imageView_to_lock_list).setOnClickListener(this);
        view.findViewById(R.id.imageView_to_add_lock).setOnClickListener(this);
        view.findViewById(R.id.view_confirm).setOnClickListener(this);
        view.findViewById(R.id.view_cancel).setOnClickListener(this);
        view.findViewById(R.id.view_delete).setOnClickListener(this);
        // Both vehicle option sets start from getCommonMarkerOptions, so they share the centered
        // anchor and perspective setting.
        vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_vehicle));
        vehicleDirectionMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_direction));

        viewRail = view.findViewById(R.id.view_rail);
        viewOperation = view.findViewById(R.id.view_operation);
        textViewRadius = (TextView) view.findViewById(R.id.textView_radius);
        checkBoxEnterAlarm = (CheckBox) view.findViewById(R.id.checkBox_enter_alarm);
        checkBoxExitAlarm = (CheckBox) view.findViewById(R.id.checkBox_exit_alarm);
        checkBoxEnterAlarm.setOnClickListener(this);
        checkBoxExitAlarm.setOnClickListener(this);

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mapView.getMap().getUiSettings().setCompassEnabled(false);
        // Initial zoom level 16. It is replaced later when lock bounds or a lock's radius set a
        // different zoom.
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16));

        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Recomputes the radius only while a lock is being edited. Each pan or zoom that
                // ends changes the meters covered by RAIL_RADIUS.
                if(viewRail.getVisibility()==View.VISIBLE){
                    refreshRadius();
                }
            }
        });


        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Vehicle markers have no "lock" parcel and are ignored. Returning false tells the
                // map the click was not consumed.
                if (marker.getExtraInfo() != null && marker.getExtraInfo().getParcelable("lock") != null) {
                    showAndInitRail((Lock) marker.getExtraInfo().getParcelable("lock"));
                }
                return false;
            }
        });

        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "地图加载完成回调处理。");

                // Locks are loaded only after the map has loaded, because refreshMarkers and
                // showAllMarkersInScreen need a ready map and projection.
                loadLockItems();
                refreshVehicleMarker();
            }
        });

        allMarkers = new ArrayList<>();


        View locationImgV = view.findViewById(R.id.location);
        locationImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVehicleToMapCenter();
            }
        });

        // Created here, started in onStart and stopped in onStop. Each report sets both
        // vehicleLocation and lastReport before refreshVehicleMarker reads them.
        vehicleLocate = new VehicleLocate(getActivity(), TheApplication.vehicle,
                new VehicleLocate.OnLocateListener() {
                    @Override
                    public void onLocated(LocationReport report) {
                        Place place =new Place();
                        place.setLatitude(report.getLatitude());
                        place.setLongitude(report.getLongitude());
                        vehicleLocation = place;
                        Log.d(TAG, "vehicleLocation:(" + vehicleLocation.getLatitude() + "," + vehicleLocation.getLongitude() + ")");
                        lastReport = report;
                        refreshVehicleMarker();
                    }
                });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // A single receiver instance is reused across resumes, so the same object can be
        // unregistered in onStop.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }

        IntentFilter intentFilter = new IntentFilter("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        // Unregistering before registering keeps repeated onResume calls from leaving the receiver
        // registered twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, intentFilter);

        // The guide layer is keyed on TAG plus a fixed suffix, and showAuto decides whether it
        // appears.
        GuideLayerDialog.getInstance(getActivity(), TAG + "dim_layer_click_to_edit_security_lock",
                R.layout.dim_layer_click_to_edit_security_lock).showAuto();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every restart, so registration is guarded; it is released only in
        // onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        vehicleLocate.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        }
        vehicleLocate.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_to_lock_list:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_listing");
                SecurityBaseActivity.startToLockList(getActivity());
                break;

            // Closes the rail without saving, shows again the marker hidden for editing, and
            // clears currentLock.
            case R.id.view_cancel:
                hideRail();
                showHiddenMarker();
                break;

            case R.id.view_delete:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_del");
                deleteSecurityLock();
                break;

            case R.id.imageView_to_add_lock:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_add");
                // Adding does nothing at all unless the selected vehicle is marked as VIP.
                if (LoginDataManager.getIsVipVehicleSelected(getActivity())) {
                    if (viewRail.getVisibility() == View.GONE) {

                        // With 10 locks already in the shared list the add is refused with a
                        // toast. With 9 the rail opens for a new lock.
                        if(Util.getListSize(SecurityBaseActivity.allSecurityLocks)<MAX_SECURITY_COUNT){
                            showAndInitRail(null);
                        }else{
                            ToastUtil.showShortToast(getActivity(),String.format("您最多只能添加%d条安全锁",MAX_SECURITY_COUNT));
                        }

                    } else {
                        // 提示先取消当前的安全锁
                        ToastUtil.showShortToast(getActivity(), "请先取消当前正在编辑的安全锁");
                    }
                }
                break;

            // The check boxes only log analytics here. Their states are read into currentLock only
            // when the geocode result arrives.
            case R.id.checkBox_enter_alarm:
                if (currentLock != null) {
                    // An id of 0 means the box belongs to a new lock, so the add event is logged;
                    // otherwise the edit event is logged.
                    if (currentLock.getId() == 0) {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_add_enter");
                    } else {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_del_enter");
                    }
                }
                break;

            case R.id.checkBox_exit_alarm:
                if (currentLock != null) {
                    if (currentLock.getId() == 0) {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_add_out");
                    } else {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safelock_del_out");
                    }
                }
                break;

            case R.id.view_confirm:
                confirmSecurityLock();
                break;

            default:
                break;
        }
    }



    /**
     * Redraws the vehicle marker at vehicleLocation, plus a direction marker when the last report
     * shows movement. It does nothing until a first location has arrived.
     */
    private void refreshVehicleMarker() {
        Log.d(TAG, "准备刷新车辆标识位置");
        if (vehicleLocation == null) {
            Log.d(TAG, "车辆位置vehicleLocation未取得。");
        } else {
            Log.d(TAG, "refreshVehicleMarker vehicleLocation:(" + vehicleLocation.getLatitude() + "," + vehicleLocation.getLongitude() + ")");
            // Old markers are removed first, so each refresh leaves at most one vehicle marker and
            // one direction marker.
            removeVehicleMarker();
            vehicleMarkerOptions.position(new LatLng(vehicleLocation.getLatitude(),vehicleLocation.getLongitude()));
            vehicleMarker = (Marker) (mapView.getMap().addOverlay(vehicleMarkerOptions));
            Log.i(TAG, "vehicle marker has updated!");
            // The arrow is drawn only when speed is nonzero, rotated by 180 minus the reported
            // direction. Direction 90 gives a rotation of 90, and direction 0 gives 180.
            if ( lastReport.getSpeed() != 0) {
                vehicleDirectionMarkerOptions.rotate(180 - lastReport.getDirection());
                vehicleDirectionMarkerOptions.position(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()));

                vehicleDirectionMarker = (Marker) (mapView.getMap().addOverlay(vehicleDirectionMarkerOptions));
            }
            Log.d(TAG, "刷新车辆标识位置 成功。");
        }
    }

    private void removeVehicleMarker() {
        if (vehicleMarker != null) {
            vehicleMarker.remove();
        }

        if (vehicleDirectionMarker != null) {
            vehicleDirectionMarker.remove();
        }
    }

    /**
     * A latitude or longitude of exactly 0 counts as no fix, so the map is not moved there.
     */
    private void setVehicleToMapCenter() {
        Log.d(TAG, "准备将车辆标识位置居中。");
        if (vehicleLocation != null && !(vehicleLocation.getLatitude() == 0 || vehicleLocation.getLongitude() == 0)) {
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude())));
            Log.d(TAG, "将车辆标识位置居中成功。");
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("安全锁");
    }

    /**
     * EventBus handler for Intent events. Viewing a lock from elsewhere centers the map on it and
     * opens the rail, and a deletion elsewhere removes its marker and renumbers the rest.
     */
    public void onEvent(Intent intent) {
        switch (intent.getAction()) {
            case "VIEW_AND_MODIFY_LOCK": {
                Lock lock = intent.getParcelableExtra("lock");
                if (lock != null) {
                    // Centers on the lock first. showAndInitRail then starts its own zoom
                    // animation toward the same center.
                    mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(lock.getBD0911Latlng()));
                    showAndInitRail(lock);
                }

            }
            break;
            case "LOCK_DELETED": {
                Lock lock = intent.getParcelableExtra("lock");
                removeLockMarkerAndRefresh(lock);
            }
            break;
        }
    }

    /**
     * Opens the rail for a new lock when lock is null, or for a copy of an existing one. An open
     * rail is first closed when another existing lock is passed. With lock null and the rail
     * already open, nothing changes.
     */
    private void showAndInitRail(Lock lock) {
        if(lock!=null&&viewRail.getVisibility()==View.VISIBLE){
            hideRail();
            showHiddenMarker();
        }
        if (viewRail.getVisibility() == View.GONE) {
            viewRail.setVisibility(View.VISIBLE);
            // Both alarm boxes start checked each time the rail opens, for new and existing locks
            // alike.
            checkBoxExitAlarm.setChecked(true);
            checkBoxEnterAlarm.setChecked(true);
            viewOperation.setVisibility(View.VISIBLE);

            if (lock == null) {
                // A new Lock has id 0, which later routes confirmation to addSecurityLock.
                currentLock = new Lock();
            } else {
                // Edits go to a field-by-field copy, so the object in the shared list changes only
                // after the server confirms.
                currentLock = new Lock();
                currentLock.setId(lock.getId());
                currentLock.setVehicle(lock.getVehicle());
                currentLock.setCenter_latitude(lock.getCenter_latitude());
                currentLock.setCenter_longitude(lock.getCenter_longitude());
                currentLock.setExit_alarm(lock.isExit_alarm());
                currentLock.setEnter_alarm(lock.isEnter_alarm());
                currentLock.setRadius(lock.getRadius());
                currentLock.setAddress(lock.getAddress());

                // Zoom so that the lock's radius matches the on-screen rail circle
                float currentZoom = mapView.getMap().getMapStatus().zoom;
                // Radius in meters that RAIL_RADIUS covers at the current zoom, using the lock's
                // latitude.
                double currentRadius = RAIL_RADIUS / metersToEquatorPixels(1.0f, currentLock.getBD0911Latlng().latitude);
                double targetRadius = currentLock.getRadius();
                // Each zoom level doubles the scale, so log2 of the ratio gives the zoom change.
                // If the rail covers 1000 m and the lock is 250 m, the multiple is 4 and the zoom
                // goes up by 2.
                double multiple = currentRadius / targetRadius;
                Log.i(TAG, "multiple=" + multiple);

                mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        currentLock.getBD0911Latlng(),
                        (float) (currentZoom + Math.log(multiple) / Math.log(2))
                ));
                // Hides the lock's own marker while the rail stands in for it. showHiddenMarker
                // makes it visible again.
                Overlay overlay = getMarkerByLock(currentLock);
                if (overlay != null) {
                    overlay.setVisible(false);
                }
            }

            // Takes the radius from the zoom at this moment; the status-change listener computes
            // it again once the animation ends.
            refreshRadius();
        }
    }

    private void hideRail() {
        viewRail.setVisibility(View.GONE);
        viewOperation.setVisibility(View.GONE);
    }

    /**
     * Converts RAIL_RADIUS pixels to meters at the map center's latitude, shows it, and stores it
     * in currentLock. With 0.5 px per meter and 300 px this gives 600 m, shown in meters; 1500 m
     * is shown as 1.5 km.
     */
    private void refreshRadius() {
        double meters = RAIL_RADIUS / metersToEquatorPixels(1.0f, mapView.getMap().getMapStatus().target.latitude);
        double km = meters / 1000;
        if (meters < 1000) {
            textViewRadius.setText(String.format("半径%dm", (int) meters));
        } else {
            textViewRadius.setText(String.format("半径%.1fkm", km));
        }
        // The fraction is dropped, so 499.9 m is stored as 499 and counts as below
        // THRESHOLD_RADIUS.
        currentLock.setRadius((long) meters);
    }

    private void confirmSecurityLock() {
        if (currentLock != null) {
            // At least one of the enter and exit alarms must be selected.
            if (!checkBoxEnterAlarm.isChecked() && !checkBoxExitAlarm.isChecked()) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.mipmap.launcher)
                        .setTitle("温馨提示")
                        .setMessage("至少选择一种状态【驶入】或者【驶出】")
                        .setPositiveButton("知道了", null)
                        .create()
                        .show();
            } else if (currentLock.getRadius() < MIN_RADIUS) {
                ToastUtil.showShortToast(getActivity(), String.format("半径不能小于%d米", MIN_RADIUS));
            } else if (currentLock.getRadius() < THRESHOLD_RADIUS) {
                String msg = String.format("您设置的半径小于%d米，若停留时间过短，可能不会触发报警，建议半径不低于%d米。", THRESHOLD_RADIUS, THRESHOLD_RADIUS);
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.mipmap.launcher)
                        .setTitle("温馨提示")
                        .setMessage(msg)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog("请稍候...");
                                // Starts geocoding the map center. The result comes back as the
                                // BROADCAST_GEOCODER_RESULT broadcast, and LocationReceiver
                                // finishes the save there.
                                MapService.convertLatLng(getActivity(),mapView.getMap().getMapStatus().target.latitude,mapView.getMap().getMapStatus().target.longitude);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else {
                showProgressDialog("请稍候...");
                MapService.convertLatLng(getActivity(),mapView.getMap().getMapStatus().target.latitude,mapView.getMap().getMapStatus().target.longitude);
            }
        } else {
            // Without a lock under edit, confirming just closes the rail.
            hideRail();
        }
    }

    /**
     * Sends a delete request only for a lock already saved (id above 0). In every case the rail is
     * closed at once, without waiting for the response.
     */
    private void deleteSecurityLock() {
        if (currentLock != null) {
            if (currentLock.getId() > 0) {
                showProgressDialog("请稍候...");
                SecurityService.deleteSecurityLock(getActivity(), currentLock.getId(), new OnRequestCompletedListener() {
                    @Override
                    public void completed(Object response) {
                        dismissProgressDialog();
                        // A null response means failure. The hidden marker is shown again and
                        // currentLock is cleared, so the rail cannot resume this edit.
                        if (response == null) {
                            ToastUtil.showShortToast(getActivity(), "删除失败");
                            showHiddenMarker();
                        } else {
                            // On success the lock leaves the shared list and all markers are
                            // redrawn so their numbers close the gap.
                            removeLockMarkerAndRefresh(currentLock);
                            currentLock = null;
                        }
                    }
                });
            }
        }
        hideRail();
    }

    /**
     * Fetches the lock list for the current vehicle, only for a VIP vehicle with a non-null
     * TheApplication.vehicle.
     */
    private void loadLockItems() {
        if (LoginDataManager.getIsVipVehicleSelected(getActivity())) {
            if (TheApplication.vehicle != null) {
                showProgressDialog("正在加载数据...");
                SecurityService.getSecurityLockList(getActivity(), TheApplication.vehicle.getId(), new OnRequestCompletedListener<List<Lock>>() {
                    @Override
                    public void completed(List<Lock> response) {
                        dismissProgressDialog();

                        // A non-empty response replaces the shared list. An empty or null one
                        // leaves it as it was and asks for the device location, which
                        // LocationReceiver uses to center the map.
                        if (Util.getListSize(response) > 0) {
                            SecurityBaseActivity.allSecurityLocks.clear();
                            SecurityBaseActivity.allSecurityLocks.addAll(response);
                            refreshMarkers();
                        }else{
                            MapService.requestMyLocation(getActivity());
                        }

                    }
                });
            }
        }
    }

    /**
     * Rebuilds every lock marker from the shared list. With locks present it fits them all on
     * screen, which also redraws the vehicle; otherwise it redraws only the vehicle marker.
     */
    private void refreshMarkers() {
        allMarkers.clear();
        // clear() removes every overlay, including the vehicle markers. allMarkers is emptied
        // first so it never refers to removed overlays. The vehicle is redrawn afterwards.
        mapView.getMap().clear();
        if (Util.getListSize(SecurityBaseActivity.allSecurityLocks) != 0) {
            for (Lock lock : SecurityBaseActivity.allSecurityLocks) {
                allMarkers.add(addLockMarker(lock));
            }
            showAllMarkersInScreen();
        } else {
            refreshVehicleMarker();
        }
    }

    /**
     * Adds one numbered marker for the lock and returns it. The number is the lock's index in the
     * shared list plus one, so the third lock shows 3.
     */
    private Overlay addLockMarker(Lock lock) {
        LatLng latLngBD0911 = lock.getBD0911Latlng();
        Bundle bundle = new Bundle();
        bundle.putParcelable("lock", lock);
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(
                        new MapNumberMarker(getActivity(), SecurityBaseActivity.allSecurityLocks.indexOf(lock) + 1)))
                .position(latLngBD0911)
                .perspective(true)
                .anchor(0.5f, 0.5f)
                .extraInfo(bundle);
        return mapView.getMap().addOverlay(options);
    }

    /**
     * Removes the lock from the shared list before refreshMarkers runs, so the redrawn markers
     * take their new positions as numbers.
     */
    private void removeLockMarkerAndRefresh(Lock lock) {
        SecurityBaseActivity.allSecurityLocks.remove(lock);
        removeLockMarker(lock);
        refreshMarkers();
    }

    /**
     * Removes the first marker whose lock has the same id, both from the map and from allMarkers.
     */
    private void removeLockMarker(Lock lock) {
        for (int i = 0; i < allMarkers.size(); i++) {
            Overlay marker = allMarkers.get(i);
            Lock mkLock = (Lock) marker.getExtraInfo().getParcelable("lock");
            if (lock.getId() == mkLock.getId()) {
                marker.remove();
                allMarkers.remove(i);
                break;
            }
        }
    }

    /**
     * Handles the two map-service broadcasts registered in onResume. It moves the map to the
     * device location, or completes a confirmed add or edit.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses the progress dialog for any broadcast, including the one shown before
            // geocoding.
            dismissProgressDialog();
            Place place = intent.getParcelableExtra("place");
            if (place != null) {
                switch (intent.getAction()) {
                    case "com.telmenex.mapservice.BROADCAST_MY_LOCATION":
                        // The device location centers the map only while no vehicle position is
                        // known.
                        if(vehicleLocation==null){
                            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(
                                    new LatLng(place.getLatitude(), place.getLongitude())
                            ));
                        }
                        break;

                    case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT": {
                        String address;
                        // The street is used when present; otherwise the full address.
                        if (Util.isNullOrEmpty(place.getStreet())) {
                            address = place.getAddress();
                        } else {
                            address = place.getStreet();
                        }
                        currentLock.setAddress(address);

                        currentLock.setEnter_alarm(checkBoxEnterAlarm.isChecked());
                        currentLock.setExit_alarm(checkBoxExitAlarm.isChecked());

                        // The map center is in the map's BD09 coordinates and is converted to GPS
                        // coordinates before storing. getBD0911Latlng converts back for display.
                        LatLng latLngGPS = CoordinateConverterHelper.bd09llToGps(
                                mapView.getMap().getMapStatus().target.latitude,
                                mapView.getMap().getMapStatus().target.longitude);
                        currentLock.setCenter_latitude(latLngGPS.latitude);
                        currentLock.setCenter_longitude(latLngGPS.longitude);
                        currentLock.setVehicle(TheApplication.vehicle.getId());
                        // An id of 0 sends an add request; any other id sends a modify request.
                        if (currentLock.getId() == 0) {
                            SecurityService.addSecurityLock(getActivity(), currentLock, new OnRequestCompletedListener<Lock>() {
                                @Override
                                public void completed(Lock response) {
                                    if (response == null) {
                                        ToastUtil.showShortToast(getActivity(), "添加失败,请重试");
                                    } else {
                                        // Appending to the shared list first makes the new
                                        // marker's number equal the new list size.
                                        SecurityBaseActivity.allSecurityLocks.add(response);
                                        allMarkers.add(addLockMarker(response));
                                        hideRail();
                                        ToastUtil.showShortToast(getActivity(), "添加成功");
                                    }
                                }
                            });
                        } else {
                            SecurityService.modifySecurityLock(getActivity(), currentLock, new OnRequestCompletedListener<Lock>() {
                                @Override
                                public void completed(Lock response) {
                                    if (response == null) {
                                        ToastUtil.showShortToast(getActivity(), "编辑失败,请重试");
                                    } else {
                                        // Removes the old marker through currentLock's id before
                                        // currentLock is cleared.
                                        removeLockMarker(currentLock);
                                        currentLock = null;
                                        hideRail();
                                        // Updates the shared object in place, keeping its list
                                        // position and its marker number.
                                        for (Lock oriLock : SecurityBaseActivity.allSecurityLocks) {
                                            if (oriLock.getId() == response.getId()) {
                                                oriLock.setRadius(response.getRadius());
                                                oriLock.setVehicle(response.getVehicle());
                                                oriLock.setAddress(response.getAddress());
                                                oriLock.setEnter_alarm(response.isEnter_alarm());
                                                oriLock.setExit_alarm(response.isExit_alarm());
                                                oriLock.setCenter_latitude(response.getCenter_latitude());
                                                oriLock.setCenter_longitude(response.getCenter_longitude());
                                                break;
                                            }
                                        }
                                        // The replacement marker is appended to allMarkers, so
                                        // that list's order no longer follows the shared list's.
                                        allMarkers.add(addLockMarker(response));
                                        ToastUtil.showShortToast(getActivity(), "编辑成功");
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created in onResume, registered between onResume and onStop.
     */
    private LocationReceiver locationReceiver;

    /**
     * Linear search by lock id. It returns null when no marker matches.
     */
    private Overlay getMarkerByLock(Lock lock) {
        for (int i = 0; i < allMarkers.size(); i++) {
            Overlay marker = allMarkers.get(i);
            Lock mkLock = (Lock) marker.getExtraInfo().getParcelable("lock");
            if (lock.getId() == mkLock.getId()) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Shows again the marker of a saved lock that was being edited. It always clears currentLock,
     * even for a new lock.
     */
    private void showHiddenMarker() {
        if (currentLock != null && currentLock.getId() != 0) {
            Overlay marker = getMarkerByLock(currentLock);
            if (marker != null) {
                marker.setVisible(true);
            }
        }
        currentLock = null;
    }

    /**
     * Zooms and pans at once, without animation, to the bounds of all lock markers, then redraws
     * the vehicle markers that map.clear removed.
     */
    private void showAllMarkersInScreen() {
        if (!Util.isNullOrEmpty(allMarkers)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : allMarkers) {
                builder.include(((Marker) overlay).getPosition());
            }
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            refreshVehicleMarker();
        }
    }

    /**
     * Pixels for the given meters at the given latitude. The projection's equator value is divided
     * by cos(latitude), so at 60 degrees, where the cosine is 0.5, it is doubled.
     */
    public double metersToEquatorPixels(float meters, double latitude) {
        return mapView.getMap().getProjection().metersToEquatorPixels(meters) / Math.cos(Math.toRadians(latitude));
    }

    /**
     * Base options shared by both vehicle markers: centered anchor, perspective, visible, and a
     * placeholder position that is replaced before each use.
     */
    private MarkerOptions getCommonMarkerOptions() {
        return new MarkerOptions().
                perspective(true).
                anchor(0.5f, 0.5f).
                visible(true).
                position(new LatLng(0, 0));
    }

    private VehicleLocate vehicleLocate;
    /**
     * Last VehicleLocate report. It supplies speed, direction and the direction marker's position.
     */
    private LocationReport lastReport;
}
