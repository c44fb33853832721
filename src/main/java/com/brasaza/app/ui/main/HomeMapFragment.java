/*
 * Shows a home map with the user's position, a heading marker driven by a direction sensor, and
 * the selected vehicle's marker and growing track, and opens the travel-trace screen on any tap.
 * On resume it clears the map, redraws from stored positions, starts the person location service
 * and sensor, and, for VIP vehicles when vehicle notes are on, polls every 10 seconds until the
 * server reports the device installed, then starts the vehicle location service. Location
 * callbacks write positions into fields shared with the redraw methods and re-frame the camera
 * through setAllPointsInMap. EventBus messages for login, logout, vehicle change and connectivity
 * reset the polling flags and redraw, and pause stops the services, timer and track.
 */
package com.brasaza.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Response.AskHelpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.helpers.VehicleLocationHelper;
import com.brasaza.app.helpers.VehicleLocationService;
import com.brasaza.app.map.sensor.DirectSensor;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.help.AskHelpDialog;
import com.brasaza.app.ui.map.TravelTraceActivity;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.LocationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeMapFragment extends BaseFragment {

    private static final String TAG = HomeMapFragment.class.getSimpleName();

    /**
     * Progress bar made visible by startLocationVehicle while the first vehicle report is pending,
     * and hidden when a report arrives or the vehicle changes.
     */
    private ProgressBar progressDialog;


    private ImageView imgHomeMapHelp ;

    private AskHelpDialog askHelpDialog;

    private AlertDialog alertDialog;

    private AMap aMap;

    private TextureMapView mapView;

    /**
     * Set true by the first non-null vehicle report; while true, startLocationVehicle no longer
     * shows the progress bar. Login and vehicle-change events reset it to false.
     */
    private boolean isGetPositionData = false;

    private DirectSensor directSensor;
    /**
     * True until a poll sees the device installed. Once false, startGetDeviceStatus skips the
     * timer and goes straight to startLocationVehicle; login and vehicle-change events set it back
     * to true.
     */
    private boolean isNeedGetInstallDevice = true;
    /**
     * Limits the install-pending dialog to one showing per login or vehicle change; it is cleared
     * after the dialog is shown and set again by those events.
     */
    private boolean isFirstShowProgress = true;
    private View.OnClickListener onClickListener;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_map, container, false);
        // The map view and its AMap instance are created here, before initData builds the marker
        // options and the vehicle location service.
        assignViews(view, savedInstanceState);
        initData();
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers run
        // only while the view exists.
        EventBus.getDefault().register(this);
        guide();
    }

    @Override
    public void onResume() {
        super.onResume();
        onCustomerResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onCustomerPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed in onDestroy rather than onDestroyView, so it lives as long as
        // the fragment instance.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is assigned only after onCreateView has run, hence the null check.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onCustomerResume() {
        // Marks that a resume has happened; the login and connectivity handlers return early until
        // then, because this resume path performs the same refresh.
        isOnResumed = true;
        mapView.onResume();
        refreshViewsWithLocationService();
    }

    public void onCustomerPause() {
        // Kept outside the try block so the install-status timer stops even if pausing the map
        // throws; inside the try, an exception skips the remaining steps.
        stopCheckDeviceStatus();
        try{
            mapView.onPause();
            stopLocationPerson();
            stopLocationVehicle();
            clearVehiclePolyline();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshViews() {
        // Removes every marker and polyline from the map; the calls below re-add them.
        // vehicleLocation is reloaded from LocationUtil, so a stored vehicle position is drawn
        // before the service reports.
        aMap.clear();
        vehicleLocation = LocationUtil.getVehicleLocation(getContext());
        refreshPersonMarker();
        refreshVehicleMarker();
        refreshVehicleTrack();
        setAllPointsInMap();
    }

    private void refreshViewsWithLocationService() {
        refreshViews();
        startLocationPerson();
        // The person location runs in every case, while the vehicle install poll and location
        // start only when vehicle notes are shown.
        if (getApp().isShowVehicleNotes()) {
            startPrepareLocationVehicle();
        }
    }

    private void assignViews(View view, Bundle savedInstanceState) {
        progressDialog = (ProgressBar) view.findViewById(R.id.progress_bar_no_data);
        imgHomeMapHelp = (ImageView) view.findViewById(R.id.img_home_map_help);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TravelTraceActivity.launch(getActivity());
            }
        };
        view.setOnClickListener(onClickListener);

        // throttleFirst drops taps that come within 1000 ms of an accepted tap, so two taps 300 ms
        // apart send a single help request.
        RxView.clicks(imgHomeMapHelp).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                askForHelp();
            }
        });
        assignMapViews(view, savedInstanceState);
    }

    private void assignMapViews(View view, Bundle savedInstanceState) {

        mapView = (TextureMapView) view.findViewById(R.id.map_view);
        // The map view receives the saved state before getMap is read and configured.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        AMapHelper.setAMapCustomStyleFile(aMap, getContext());
        aMap.setMapCustomEnable(true);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setGestureScaleByMapCenter(false);
        uiSettings.setRotateGesturesEnabled(false);
        // Disabling all gestures also covers the zoom and rotate settings above, leaving a static
        // map whose taps go to the click listener.
        uiSettings.setAllGesturesEnabled(false);

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                TravelTraceActivity.launch(getActivity());
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TravelTraceActivity.launch(getActivity());
                // Returning true reports the click as consumed, so the SDK's default marker
                // handling does not run.
                return true;
            }
        });

    }

    private void initData() {
        initMarkerOptions();
        // The service is created once here and reused; stopLocationVehicle calls it without a null
        // check, so it relies on this having run.
        vehicleLocationService = new VehicleLocationService(getActivity(), new GetVehicleLocationListener());
    }

    private void askForHelp() {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the toast and dialog are shown.
        getApp().getClient()
                .getAskHelpService()
                .askForHelp()
                .compose(Unwrap.unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AskHelpResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.INSTANCE.showShortToast(getActivity(), "当前网络不畅，请稍后重试");

                    }

                    @Override
                    public void onNext(AskHelpResponse askHelpResponse) {
                        // A null response is treated like a network error and shows the same
                        // toast.
                        if (askHelpResponse == null) {
                            ToastUtil.INSTANCE.showShortToast(getActivity(), "当前网络不畅，请稍后重试");
                            return;
                        }
                        // The dialog is built from the first response only and reused; later
                        // responses do not rebuild it.
                        if (askHelpDialog == null) {
                            askHelpDialog = AskHelpDialog.Companion.newInstance(askHelpResponse);
                        }
                        if (!askHelpDialog.isAdded()) {
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(askHelpDialog, "askHelpDialog");
                            // commitNow adds the dialog synchronously, so isAdded is already true
                            // if another accepted tap arrives while it is shown.
                            transaction.commitNow();
                        }
                    }
                });
    }



    private AMapLocationService personPositionService;
    private Marker myLocationMarker;
    private Marker myLocationDirectionMarker;
    private Marker vehicleMarker;
    private MarkerOptions myLocationMarkerOptions;
    private BitmapDescriptor myLocationBmp;
    private BitmapDescriptor myLocationDirectBmp;
    private MarkerOptions myLocationDirectionMarkerOptions;
    private MarkerOptions vehicleMarkerOptions;
    private float preRotationDegree;
    private PolylineOptions polylineOptionsVehicle;
    private Polyline polylineVehicle;
    private ArrayList<LatLng> latLngsVehicle;
    private VehicleLocationService vehicleLocationService;


    private Place myLocation;
    private Place vehicleLocation;

    private BitmapDescriptor vehicleBmp;
    private BitmapDescriptor motorBmp;

    /* 初始化 MarkerOption */
    private void initMarkerOptions() {
        myLocationBmp = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location);
        myLocationDirectBmp = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_my_location_direction);
        vehicleBmp = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car);
        motorBmp = BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor);
        // Z order puts the vehicle marker (4) above the person markers (3); the track polyline
        // uses 5 and draws above both.
        vehicleMarkerOptions = getCommonMarkerOptions().icon(vehicleBmp).zIndex(4f);
        myLocationMarkerOptions = getCommonMarkerOptions().icon(myLocationBmp).zIndex(3f);
        myLocationDirectionMarkerOptions = getCommonMarkerOptions().icon(myLocationDirectBmp).zIndex(3f);
        // Built once; refreshVehicleTrack replaces its points and adds a fresh polyline from it on
        // each new position.
        polylineOptionsVehicle = new PolylineOptions().color(Color.parseColor("#1C7FFD")).width(14).visible(true).zIndex(5);
    }

    private void checkCurrentMarkerOptions() {
        // A missing vehicle or a null motor flag falls back to the car icon, and the app's motor
        // flag is kept in step with the chosen icon.
        if (getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null) {
            if (getApp().getVehicle().getMotor()) {
                getApp().setMotor(true);
                vehicleMarkerOptions.icon(motorBmp);
            } else {
                getApp().setMotor(false);
                vehicleMarkerOptions.icon(vehicleBmp);
            }
        } else {
            getApp().setMotor(false);
            vehicleMarkerOptions.icon(vehicleBmp);
        }
    }


    private void startPrepareLocationVehicle() {
        // Only VIP vehicles start the install poll; for others the vehicle location service is not
        // started from here.
        if (getApp().getVehicle() != null && getApp().getVehicle().isVip()) {
            startGetDeviceStatus(getContext(), getApp().getVehicle().getId());
        }
    }


    private void startLocationPerson() {
        // The service is created and started once and survives later resumes until
        // stopLocationPerson destroys it and clears the field.
        if (personPositionService == null) {
            personPositionService = new AMapLocationService(getActivity())
                    .setOnGetAMapLocationListener(new GetMyLocationListener());

            personPositionService.startLocation();
        }
        startPersonDirect();
    }

    private void refreshPersonMarker() {
        // With no valid position nothing is added, so after refreshViews has cleared the map the
        // person markers stay absent until a valid result arrives.
        if (AMapUtil.isLatLngValid(myLocation)) {
            removePersonMarker();
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            myLocationMarker = aMap.addMarker(myLocationMarkerOptions.position(latLng));
            // The heading marker uses the last accepted sensor heading, so a redraw keeps its
            // orientation; a heading of 30 gives a rotate angle of 180 - 30 = 150.
            myLocationDirectionMarker = aMap.addMarker(myLocationDirectionMarkerOptions.position(latLng).rotateAngle(180 - preRotationDegree));
        }
    }
    private TimerTask getIsInstallDeviceTimerTask;
    public static final int QUERY_VEHICLE_POSITION_CYCLE = 10000;//车辆位置查询的时间间隔


    /**
     * 开始循环获取设备的安装状态
     * @param vehicleId id
     */
    public  void startGetDeviceStatus(final Context context, final int vehicleId) {
        // 如果没有设备安装 过就查询，一旦查询设备安装成功，就不再查询
        if (!isNeedGetInstallDevice) {
            startLocationVehicle();
            return;
        }
        // Any earlier timer and task are cancelled first, so only one polling loop runs at a time.
        if (!Util.INSTANCE.isNull(getIsInstallDevicetimer)) {
            getIsInstallDevicetimer.cancel();
        }
        if (!Util.INSTANCE.isNull(getIsInstallDeviceTimerTask)) {
            getIsInstallDeviceTimerTask.cancel();
        }

        // A daemon timer with zero delay queries once at once and then every 10000 ms; run
        // executes on the timer thread and only starts the request, whose callbacks are delivered
        // on the main thread.
        getIsInstallDevicetimer = new Timer(true);
        getIsInstallDeviceTimerTask = new TimerTask() {
            @Override
            public void run() {
                getVehicleDevice(context, vehicleId);
            }
        };

        try {
            getIsInstallDevicetimer.schedule(getIsInstallDeviceTimerTask, 0, QUERY_VEHICLE_POSITION_CYCLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private Subscription getDeviceIsInstallSubscription;

    /**
     * 单个车辆信息的查询（是否安装了设备）
     * @param vehicleId
     */
    private  void getVehicleDevice(Context context,int vehicleId) {
        // An id of 0 sends no request; the timer keeps ticking and each tick returns here.
        if(vehicleId == 0){
            return;
        }
        // Each tick replaces this field, so it always holds only the most recent request's
        // subscription.
        getDeviceIsInstallSubscription = ((App) (context.getApplicationContext())).getClient()
                .getVehicleService()
                .getVipVehicle(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Vehicle>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG,e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<Vehicle> response) {
                        // An unsuccessful response changes nothing and polling continues on the
                        // next tick.
                        if (response.isSuccess()) {
                            if (!Util.INSTANCE.isNull(response.getData()) && response.getData().is_installed()) {
                                // Clearing the flag makes later calls to startGetDeviceStatus,
                                // such as on the next resume, start the vehicle location directly.
                                isNeedGetInstallDevice = false;
                                if (!Util.INSTANCE.isNull(getApp().getVehicle())) {
                                    getApp().getVehicle().setIs_installed(true);
                                }
                                if (!Util.INSTANCE.isNull(getIsInstallDeviceTimerTask)) {
                                    getIsInstallDeviceTimerTask.cancel();
                                }

                                if (!Util.INSTANCE.isNull(getIsInstallDevicetimer)) {
                                    getIsInstallDevicetimer.cancel();
                                    // Vehicle location starts here only when the timer field is
                                    // still set; stopCheckDeviceStatus nulls it.
                                    startLocationVehicle();
                                }
                            } else {
                                // The pending-install dialog appears only while the root fragment
                                // is visible and only on the first not-installed answer since the
                                // flag was last reset.
                                if(getTopFragment().isVisible() &&  isFirstShowProgress)
                                {
                                    // The dialog is built once and reused; isShowing prevents
                                    // showing it twice.
                                    if (Util.INSTANCE.isNull(alertDialog)) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                        alertDialog = alertDialogBuilder.setMessage("请等待设备安装及开通服务").setCancelable(false)
                                                .setPositiveButton("知道了", null).create();
                                    }
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.show();
                                        isFirstShowProgress = false;
                                    }
                                }
                            }
                        }

                    }
                });

    }

    /**
     * 通过找父来找到最基本的父fragment
     */
    private  Fragment getTopFragment()
    {
        // Walks up to the root ancestor: with root A holding B holding this fragment, the loop
        // moves from B to A and returns A; with no parent, this fragment itself is returned.
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null &&
                        (parentFragment.getParentFragment() != null)) {
            parentFragment = parentFragment.getParentFragment();
        }
        if(parentFragment == null)
        {
            return this;
        }
        else
        {

            return parentFragment;
        }

    }

    private boolean isOnResumed;
    private Timer getIsInstallDevicetimer;

    /**
     * 开始请求车辆定位信息
     */
    private void startLocationVehicle() {
        Log.d(TAG,"startLocationVehicle");
        // Requires the installed flag on the app's vehicle, which the install poll sets when the
        // server reports it.
        if (Util.INSTANCE.isNull(getApp().getVehicle()) || !getApp().getVehicle().is_installed()) {
            return;
        }
        // The progress bar appears only before any vehicle report, with no stored vehicle
        // position, and while logged in.
        if (!isGetPositionData && vehicleLocation == null && getApp().getLoginState() == LoginState.Logged) {
            if (!Util.INSTANCE.isNull(getApp().getVehicle()) && progressDialog != null) {
                progressDialog.setVisibility(View.VISIBLE);
            }
        }
        vehicleLocationService.startLocation();
    }



    private void refreshVehicleMarker() {
        removeVehicleMarker();
        checkCurrentMarkerOptions();
        if (AMapUtil.isLatLngValid(vehicleLocation)) {
            LatLng latLng = new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude());
            // The vehicle icon's angle combines the report's direction with the camera bearing; a
            // direction of 90 with bearing 0 gives 360 - 90 + 0 = 270.
            vehicleMarkerOptions.rotateAngle(360 - vehicleLocation.getDirection() + aMap.getCameraPosition().bearing);
            vehicleMarkerOptions.position(latLng);
            vehicleMarker = aMap.addMarker(vehicleMarkerOptions);
        }
    }

    /**
     * The track is kept only when vehicle notes are on. The vehicle location poll in
     * refreshViewsWithLocationService starts only when they are on.
     */
    private void refreshVehicleTrack() {
        if (!getApp().isShowVehicleNotes()) {
            return;
        }
        if (vehicleLocation == null) {
            return;
        }

        // Created lazily; clearVehiclePolyline nulls it, so a cleared track starts a new list
        // here.
        if (latLngsVehicle == null) {
            latLngsVehicle = new ArrayList<>();
        }
        LatLng latLng = new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude());
        LatLng lastLatLng = CollectionUtil.INSTANCE.getLast(latLngsVehicle);

        // Consecutive reports with the same coordinates are detected by comparing string forms, so
        // a vehicle standing still adds one point only.
        if (lastLatLng != null && latLng.toString().contentEquals(lastLatLng.toString())) {
            return;
        }

        // Size cap: once the list holds 1001 points, the next new point clears it and the track
        // restarts from that point alone.
        if (latLngsVehicle.size() > 1000) {
            latLngsVehicle.clear();
        }

        latLngsVehicle.add(latLng);
        // A single point cannot form a line, so the polyline is drawn only from the second point
        // on.
        if (latLngsVehicle.size() == 1) {
            return;
        }

        if (polylineVehicle != null) {
            polylineVehicle.remove();
        }
        polylineOptionsVehicle.setPoints(latLngsVehicle);
        polylineOptionsVehicle.visible(true);
        // The polyline is added later on the map view's message queue, so polylineVehicle is
        // assigned after this method returns and stays stale until then.
        mapView.post(new Runnable() {
            public void run() {
                polylineVehicle = aMap.addPolyline(polylineOptionsVehicle);
            }
        });

    }

    /**
     * 监听事件，主要是是否选择了切换车辆等等
     * @param action
     */
    public void onEventMainThread(Intent action) {
        // Dispatches on the intent's action string; actions not listed are ignored.
        switch (action.getAction()) {
            case "INTENT_NOTIFY_VEHICLE_DATA_SETTING_CHANGED":
                // Acts only when vehicle notes have been turned off; see
                // clearVehiclePositionRefresh.
                clearVehiclePositionRefresh();
                break;

            case "INTENT_NOTIFY_OCUS_SETTING_CHANGED":
                if (getApp().isShowOcus()) {

                } else {
                    // Turning the setting off clears the vehicle track; turning it on does nothing
                    // here, and the track grows again from later reports.
                    clearVehiclePolyline();
                }
                break;

            case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED": {
                Log.i(TAG, "收到登录通知的处理");
                // The three flags are reset so the install poll, the progress bar and the pending
                // dialog all run again for the new session.
                isNeedGetInstallDevice = true;//重新获取位置信息
                isGetPositionData = false;
                isFirstShowProgress = true;
                if (!isOnResumed) {
                    Log.d(TAG, "因为 onResume 里 有refreshData()这个方法了。");
                    return;
                }
                refreshViewsWithLocationService();
            }
            break;

            case "com.brasaza.app.CONNECTIVITY_CHANGE": {
                if (!isOnResumed) {
                    Log.d(TAG, "因为 onResume 里 有refreshData()这个方法了。");
                    return;
                }

                // Only a connectivity change with state true triggers a refresh; a lost connection
                // changes nothing.
                if (action.getBooleanExtra("state", false)) {
                    refreshViewsWithLocationService();
                }
            }
            break;
        }
    }


    /**
     * 监听eventbus的消息
     * @param action 跟消息类型
     */
    public void onEventMainThread(String action) {
        switch (action) {
            case "NOTIFY_LOGOUT":
                Log.i(TAG, "收到退出登录通知");
                // The vehicle position is dropped before refreshViews, which then reloads it from
                // LocationUtil.
                vehicleLocation = null;
                stopLocationPerson();
                stopLocationVehicle();
                clearVehiclePolyline();
                // Logout also stops the install-status timer. The vehicle-change cases below also
                // cancel the in-flight request.
                stopCheckDeviceStatus();
                refreshViews();
                break;
            case "NOTIFY_VEHICLE_SELECT_CHANGED": {
                Log.i(TAG, "收到全局车辆变更的通知");
                isNeedGetInstallDevice = true;//重新获取位置信息
                isGetPositionData = false;
                isFirstShowProgress = true;
                // The progress bar is hidden because any pending report belongs to the previous
                // vehicle; startLocationVehicle can show it again.
                progressDialog.setVisibility(View.INVISIBLE);
                stopCheckDeviceStatus();
                try {
                    // Cancels the last install request so an answer for the previous vehicle does
                    // not clear isNeedGetInstallDevice.
                    if (!Util.INSTANCE.isNull(getDeviceIsInstallSubscription)) {
                        getDeviceIsInstallSubscription.unsubscribe();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                vehicleLocation = null;
                stopLocationVehicle();
                clearVehiclePolyline();
                refreshViews();
            }
            break;
            // Runs the same reset steps as a vehicle selection change.
            case "ACTION_VEHICLES_GOT": {
                Log.i(TAG, "收到全局车辆变更的通知");
                isNeedGetInstallDevice = true;//重新获取位置信息
                isGetPositionData = false;
                isFirstShowProgress = true;
                progressDialog.setVisibility(View.INVISIBLE);
                stopCheckDeviceStatus();
                try {
                    if (!Util.INSTANCE.isNull(getDeviceIsInstallSubscription)) {
                        getDeviceIsInstallSubscription.unsubscribe();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                vehicleLocation = null;
                stopLocationVehicle();
                clearVehiclePolyline();
                refreshViews();
                break;
            }

        }
    }

    private void clearVehiclePositionRefresh() {
        // Nothing happens while vehicle notes remain on; when they are off, polling and tracking
        // stop and the map is redrawn.
        if (!getApp().isShowVehicleNotes()) {
            vehicleLocation = null;
            stopLocationVehicle();
            clearVehiclePolyline();
            stopCheckDeviceStatus();
            refreshViews();
        }
    }

    /**
     * Picks the camera by which positions are valid. Both valid: fit bounds. Vehicle only: fit
     * bounds when the track has more than 2 points, otherwise center on the vehicle. Person only:
     * center on the person. Neither
     * valid: show the whole country view.
     */
    private void setAllPointsInMap() {
        if (AMapUtil.isLatLngValid(vehicleLocation) && AMapUtil.isLatLngValid(myLocation)) {
            setAllInMap();
        } else if (AMapUtil.isLatLngValid(vehicleLocation) && !AMapUtil.isLatLngValid(myLocation)) {
            // More than 2 means three or more track points; with fewer, the camera centers on the
            // vehicle at zoom 16.
            if (!Util.INSTANCE.isNullOrEmpty(latLngsVehicle) && latLngsVehicle.size() > 2) {
                setAllInMap();
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude()), 16));
            }
        } else if (!AMapUtil.isLatLngValid(vehicleLocation) && AMapUtil.isLatLngValid(myLocation)) {
            setPersonInCenter();
        } else if (!AMapUtil.isLatLngValid(vehicleLocation) && !AMapUtil.isLatLngValid(myLocation)){
            AMapHelper.move2China(aMap);
        }
    }

    private void setAllInMap() {
        // Fits the bounds of all included points with 32 dp of padding converted to pixels for the
        // screen density.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), SystemUtil.INSTANCE.dip2px(getContext(), 32)));
    }

    private void setPersonInCenter() {
        if (AMapUtil.isLatLngValid(myLocation)) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),16));

        }
    }

    @NonNull
    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // setAllInMap is only reached when at least one position is valid, so the builder always
        // gets at least one point.
        if (AMapUtil.isLatLngValid(vehicleLocation)) {
            builder.include(new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude()));
        }
        if (AMapUtil.isLatLngValid(myLocation)) {
            builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }

        // Track points are included only above the same threshold setAllPointsInMap uses, so a
        // short track does not widen the view.
        if (!Util.INSTANCE.isNullOrEmpty(latLngsVehicle) && latLngsVehicle.size() > 2) {
            for (LatLng latLng : latLngsVehicle) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    private MarkerOptions getCommonMarkerOptions() {
        // The (0,0) position is a placeholder that position() replaces before each addMarker; the
        // centered anchor puts the icon's middle on the coordinate.
        return new MarkerOptions()
                .perspective(true)
                .anchor(0.5f, 0.5f)
                .visible(true)
                .position(new LatLng(0, 0));
    }

    private void removePersonMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        if (myLocationDirectionMarker != null) {
            myLocationDirectionMarker.remove();
        }
    }

    private void removeVehicleMarker() {
        if (vehicleMarker != null) {
            vehicleMarker.remove();
        }
    }

    private void clearVehiclePolyline() {
        if (polylineVehicle != null) {
            polylineVehicle.remove();
            // Both fields are nulled so the next track starts a fresh list and polyline.
            polylineVehicle = null;
        }
        if (latLngsVehicle != null) {
            latLngsVehicle.clear();
            latLngsVehicle = null;
        }
    }

    private void startPersonDirect() {
        // The sensor is created and started only once until stopPersonDirect clears it, so
        // repeated resumes do not add listeners.
        if (directSensor == null) {
            directSensor = new DirectSensor();
            directSensor.start(getActivity(), new DegreeChangedListener());
        }
    }

    private void stopPersonDirect() {
        if (directSensor != null) {
            directSensor.stop();
            directSensor = null;
        }
    }

    private void guide() {

    }

    private void stopLocationPerson() {
        if (personPositionService != null) {
            // Destroyed and nulled so the next startLocationPerson creates a new service.
            personPositionService.destroyLocation();
            personPositionService = null;
        }
        stopPersonDirect();
    }

    private void stopLocationVehicle() {
        vehicleLocationService.stopLocation();
    }

    /**
     * 停止监听设备安装状态
     */
    private void stopCheckDeviceStatus() {
        if (getIsInstallDevicetimer != null) {
            // Cancelling the timer stops further polling, and nulling the field stops
            // getVehicleDevice from starting vehicle location after an install answer.
            getIsInstallDevicetimer.cancel();
            getIsInstallDevicetimer = null;
        }
    }

    private class DegreeChangedListener implements DirectSensor.OnDegreeChangedListener {

        @Override
        public void onChanged(float rotateDegree) {
            try {
                if (myLocationDirectionMarker == null) {
                    return;
                }
                // Small changes are ignored: with a previous heading of 30, a reading of 38 is
                // skipped and 45 is applied; 0 counts as no heading yet and any reading is
                // accepted.
                if (Math.abs(preRotationDegree - rotateDegree) > 10 || preRotationDegree == 0) {
                    preRotationDegree = rotateDegree;
                    myLocationDirectionMarker.setRotateAngle(180 - rotateDegree);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class GetMyLocationListener implements AMapLocationService.OnGetAMapLocationListener {

        @Override
        public void onResult(Place location) {
            if (AMapUtil.isLatLngValid(location)) {
                // The success event is posted on the first valid position or when the city
                // changes; every valid position is stored either way.
                if (getApp().getMyLocation() == null) {
                    getApp().setMyLocation(location);
                    EventBus.getDefault().post("NOTIFY_MY_LOCATION_SUCCESS");
                } else if (!getApp().getMyLocation().getCity().equals(location.getCity())) {
                    getApp().setMyLocation(location);
                    EventBus.getDefault().post("NOTIFY_MY_LOCATION_SUCCESS");
                }
                getApp().setMyLocation(location);
                myLocation = location;
                refreshPersonMarker();
            }
            // The camera is re-framed on every callback, even when the reported position is
            // invalid.
            setAllPointsInMap();
        }
    }

    private class GetVehicleLocationListener implements VehicleLocationService.OnVehicleLocationListener {

        @Override
        public void onVehicleLocationResult(LocationReport locationReport) {
            if (locationReport == null) {
                // A null report re-frames the camera only when no vehicle position is known;
                // otherwise the current view is kept.
                if (vehicleLocation == null) {
                    setAllPointsInMap();
                }
                return;
            }

            try {
                if (!Util.INSTANCE.isNull(progressDialog)) {
                    if (progressDialog.isShown()) {
                        progressDialog.setVisibility(View.GONE);
                    }
                }

                // Marked as received before the validity check, so an invalid report still stops
                // the progress bar from showing again.
                isGetPositionData = true;
                vehicleLocation = VehicleLocationHelper.transferLocationReport2Place(locationReport);
                if (!AMapUtil.isLatLngValid(vehicleLocation)) {
                    return;
                }
                // The track is updated before the marker and camera, so the camera's bounds
                // include the newest point once the track has three or more points.
                refreshVehicleTrack();
                refreshVehicleMarker();
                setAllPointsInMap();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
