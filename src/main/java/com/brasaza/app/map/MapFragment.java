/*
 * Shows the user's own position and a vehicle's last reported position on a Baidu map, with
 * markers, direction arrows, a red vehicle track and child tool bars. Location results from
 * PositionService and headings from DirectSensor drive the person marker. A daemon timer started
 * in onResume polls the vehicle service every 10 seconds while logged in with a vehicle that has
 * terminals, and each answer flows through GetVehicleLocationListener into marker, track, camera
 * and error updates. The fields lastReport, myLocation and isVipVehicle are shared by all these
 * paths, and the map view is driven through reflection. onPause stops polling, and onStop clears
 * every overlay and the track.
 */
package com.brasaza.app.map;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.ext.SatelliteMenu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressDialogFragmentV4;
import com.telmenex.klicenservice.TelmenexServiceV2;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.map.builders.HomeMapErrorInfoUIBuilder;
import com.brasaza.app.map.builders.MapErrorInfoUIBuilder;
import com.brasaza.app.map.builders.MapSatelliteMenuBuilder;
import com.brasaza.app.map.sensor.DirectSensor;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the marker click listener, so taps on any marker land in onMarkerClick;
 * other map events use anonymous callbacks set up in initBaiduMap.
 */
public class MapFragment extends ProgressDialogFragmentV4 implements BaiduMap.OnMarkerClickListener {
    public static final String TAG = MapFragment.class.getName();
    /**
     * Bundle key under which lastReport is written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    public static final String EXTRA_LAST_REPORT = "lastReport";

    /**
     * Polling period in milliseconds, 10 * 1000 = 10000, used as the repeat interval of the
     * vehicle timer; the first run has no delay.
     */
    private final int POSITION_VEHICLE_TIME_SPAN = 10 * 1000;


    private Vehicle vehicle;
    /**
     * Set by refreshVipState. It is true only when logged in with a vehicle whose terminal list is
     * non-empty, and it gates polling, distance checks and the refresh button.
     */
    private boolean isVipVehicle;
    private OnMapClickListener mapClickListener;
    /**
     * Compared with the MapConstant tags in onFragmentResume and then reset to 0, so the requested
     * detail panel opens only once.
     */
    private int autoShowAddressDetailTAG;

    private View mapView;
    private BaiduMap baiduMap;
    private SatelliteMenu satelliteMenu;
    private DirectSensor directSensor;

    private Marker vehicleMarker;
    private Marker vehicleDirectionMarker;
    private MarkerOptions vehicleMarkerOptions;
    private MarkerOptions vehicleDirectionMarkerOptions;

    private PositionService positionService;
    private Place myLocation;
    private Marker myLocationMarker;
    private Marker myLocationDirectionMarker;
    private MarkerOptions myLocationMarkerOptions;
    private MarkerOptions myLocationDirectionMarkerOptions;
    /**
     * Last heading applied to the person arrow; 0 means none yet, which makes the next sensor
     * reading apply whatever its size.
     */
    private float preRotationDegree;

    private LocationReport lastReport;
    private Polyline polylineVehicle;
    private PolylineOptions polylineOptionsVehicle;
    /**
     * Track points, capped and deduplicated in refreshVehicleTrack; onStop nulls it so a restarted
     * fragment begins a fresh track.
     */
    private ArrayList<LatLng> latLngsVehicle;
    /**
     * Non-null only while polling runs; a null value lets startTimerToPositionVehicle create a new
     * timer.
     */
    private Timer timerPositionVehicle;

    private MapToolBarFragment mapToolBarFragment;
    private MileageBarFragment mileageBarFragment;
    private MapStatusToolBarFragment mapStatusToolBarFragment;
    private ErrorInfoFragment errorInfoFragment;
    private AddressDetailFragment addressDetailFragment;

    /**
     * One-shot camera flags used by refreshMarkersState. They are only ever set to true, so each
     * camera move happens at most once per fragment instance.
     */
    private boolean hasFirstSetMarkerToMapCenter;
    private boolean hasFirstSetPersonAndVehicleAllInMap;
    /**
     * Visible area of the map view, captured when the map finishes loading; while it is null the
     * off-screen recenter check in GetVehicleLocationListener is skipped.
     */
    private Rect mapViewRect;

    /**
     * The mode is kept in the arguments bundle so it survives recreation; isSimpleMode reads it
     * back.
     */
    public static MapFragment newInstance(boolean simpleMode) {
        MapFragment fragment = newInstance();

        Bundle args = new Bundle();
        args.putBoolean("simpleMode", simpleMode);
        Log.d(TAG, "MapFragment set simpleMode:" + simpleMode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets no arguments, so isSimpleMode returns false for this instance.
     */
    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();

        return fragment;
    }

    /**
     * just for first load MapFragment and then need to auto show address's details
     *
     * @param autoShowAddressDetailTAG 1 for person, 2 for vehicle
     */
    public static MapFragment newAutoShowAddressDetailInstance(int autoShowAddressDetailTAG, Place myLocation, LocationReport lastReport) {
        // The values go into fields, not arguments; of the three, only lastReport is also written
        // to saved state.
        MapFragment fragment = new MapFragment();

        fragment.autoShowAddressDetailTAG = autoShowAddressDetailTAG;
        fragment.myLocation = myLocation;
        fragment.lastReport = lastReport;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_map, container, false);

        mapView = view.findViewById(R.id.map_Main);
        satelliteMenu = (SatelliteMenu) view.findViewById(R.id.menu);

        view.findViewById(R.id.view_refresh).setOnClickListener(new RefreshClickListener());

        // The map view and menu must be looked up before these calls: initFragments hands
        // getBaiduMap() to the status tool bar, and initBaiduMap stores the same map and hooks its
        // callbacks.
        initSatelliteMenu();
        initFragments();
        initBaiduMap();

        Log.i(TAG, "current map type:" + view.getClass().getName());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // EventBus rejects registering the same subscriber twice, so registration is guarded;
            // onStop unregisters again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            //user location and orientation will be real-timely updated
            directSensor = new DirectSensor();
            // Each reading goes to DegreeChangedListener, which rotates the person arrow.
            directSensor.start(getActivity(), new DegreeChangedListener());

            // Results arrive in GetMyLocationListener, which stores the place and refreshes the
            // tool bar, distance, marker and camera.
            positionService = new PositionService(getActivity()).setOnGetLocationResultListener(new GetMyLocationListener());
            positionService.requestMyLocation();

            // Copies vehicle and login state from the application into the static fields the rest
            // of the class reads. The login state is converted by enum name, and setVehicle must
            // run before refreshVipState because that check reads this.vehicle.
            TheApplication.vehicle = ((App) getActivity().getApplication()).getVehicle();
            TheApplication.loginState = LoginState.valueOf(((App) getActivity().getApplication()).getLoginState().name());
            setVehicle(TheApplication.vehicle);
            refreshVipState();

            // Without VIP status, a restored or passed-in report is dropped and its markers
            // removed, so no stale vehicle position stays on the map.
            if (!isVipVehicle) {
                lastReport = null;
                removeVehicleMarker();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The map view's lifecycle method is called by name through reflection; any failure is
            // only printed.
            mapView.getClass().getDeclaredMethod("onResume").invoke(mapView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Starts only if its conditions hold; onPause stops it, so polling runs only while the
        // fragment is resumed.
        startTimerToPositionVehicle();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            mapView.getClass().getDeclaredMethod("onPause").invoke(mapView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        stopTimerToPositionVehicle();
    }

    @Override
    public void onStop() {
        try {
            EventBus.getDefault().unregister(this);

            hideAddressDetail();

            if (positionService != null)
                positionService.stop();
            if (directSensor != null)
                directSensor.stop();

            if (polylineVehicle != null) {
                polylineVehicle.remove();
                polylineVehicle = null;
            }
            // A null list makes refreshVehicleTrack start a new list on the next report.
            latLngsVehicle = null;

            if (baiduMap != null) {
                //remove all overlays from the map
                baiduMap.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_LAST_REPORT, this.lastReport);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            LocationReport report = savedInstanceState.getParcelable(EXTRA_LAST_REPORT);

            // Only a present report overwrites the field, so one passed to
            // newAutoShowAddressDetailInstance stays when saved state holds none.
            if (report != null)
                this.lastReport = report;
        }
    }

    private void stopTimerToPositionVehicle() {
        if (timerPositionVehicle != null) {
            // cancel stops future runs, purge drops the cancelled task, and nulling the field lets
            // a later start build a new timer.
            timerPositionVehicle.cancel();
            timerPositionVehicle.purge();
            timerPositionVehicle = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mapView != null)
                mapView.getClass().getDeclaredMethod("onDestroy").invoke(mapView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Cleared so that a later initBaiduMap fetches the map again from the view.
        baiduMap = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The position marker and its arrow both count as the person. The listener, if any, gets
        // first say: returning true skips the default address panel.
        if (marker.equals(myLocationMarker) || marker.equals(myLocationDirectionMarker)) {
            if (mapClickListener == null || !mapClickListener.personMarkerClicked(marker))
                showAddressDetail(true);
        } else if (marker.equals(vehicleMarker) || marker.equals(vehicleDirectionMarker)) {
            if (mapClickListener == null || !mapClickListener.vehicleMarkerClicked(marker))
                showAddressDetail(false);
        }

        // Returning true tells the map that every marker tap is handled here.
        return true;
    }

    /**
     * Receives Intents posted on EventBus, delivered on the main thread; actions other than these
     * two fall through. After auto-login, the VIP state is recomputed before the timer start,
     * because the start checks isVipVehicle.
     */
    public void onEventMainThread(Intent intent) {
        try {
            switch (intent.getAction()) {
                case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                    onFragmentResume();
                    refreshVipState();
                    startTimerToPositionVehicle();
                    break;
                case "com.brasaza.app.CONNECTIVITY_CHANGE":
                    // A missing extra counts as connected, and a connection triggers an immediate
                    // poll outside the timer.
                    boolean connected = intent.getBooleanExtra("state", true);
                    if (connected)
                        positionVehicle();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * applies the current vehicle and shows the address detail requested at creation, if any
     */
    private void onFragmentResume() {
        try {
            setVehicle(TheApplication.vehicle);

            // In the person branch the marker is drawn and centered before the panel opens, so the
            // panel appears over the current position.
            if (autoShowAddressDetailTAG == MapConstant.TAG_AUTO_SHOW_PERSON_ADDRESS_DETAIL) {
                refreshPersonMarker();
                setPersonToMapCenter();
                showAddressDetail(true);
            } else if (autoShowAddressDetailTAG == MapConstant.TAG_AUTO_SHOW_VEHICLE_ADDRESS_DETAIL) {
                refreshVehicleMarker();
                setVehicleToMapCenter();
                showAddressDetail(false);
            }

            // Reset on every pass, including when neither tag matched, so a later resume never
            // reopens the panel.
            autoShowAddressDetailTAG = 0;
        } catch (Exception ex) {
        }
    }

    public BaiduMap getBaiduMap() {
        BaiduMap baiduMap = null;
        try {
            // Calls getMap on the view by reflection; returns null if the call fails.
            baiduMap = (BaiduMap) mapView.getClass().getDeclaredMethod("getMap").invoke(mapView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baiduMap;
    }

    private void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;

        // Child bars may be absent: the mileage bar exists only in simple mode, and neither bar
        // exists before initFragments.
        if (mapToolBarFragment != null)
            mapToolBarFragment.setVehicle(vehicle);

        if (mileageBarFragment != null)
            mileageBarFragment.refreshWith(vehicle);
    }

    private void setVehiclePosition(LocationReport lastReport) {
        // Stores the report first so later steps in GetVehicleLocationListener read it from the
        // field, then passes it to the tool bar.
        this.lastReport = lastReport;

        if (mapToolBarFragment != null) {
            mapToolBarFragment.setVehicleLastReport(lastReport);
        }
    }

    public OnMapClickListener getMapClickListener() {
        return mapClickListener;
    }

    public void setMapClickListener(OnMapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public Place getMyLocation() {
        return myLocation;
    }

    public LocationReport getVehicleLastReport() {
        return lastReport;
    }

    private void initSatelliteMenu() {
        MapSatelliteMenuBuilder.newInstance().builderWith(satelliteMenu)
                .setMenuClickListener(new MapSatelliteMenuClickListener()).build();
    }

    private void initFragments() {
        // Children are looked up by tag because the child manager may have restored them. New ones
        // are added only when missing. A restored tool bar is assigned to its field. Other restored
        // children leave their fields unassigned, so they stay null and the null-guarded calls skip them.
        Fragment fragmentMapToolBar = getChildFragmentManager().findFragmentByTag(MapToolBarFragment.TAG);
        Fragment fragmentMapStatusToolBar = getChildFragmentManager().findFragmentByTag(MapStatusToolBarFragment.TAG);
        Fragment fragmentMileageBar = getChildFragmentManager().findFragmentByTag(MileageBarFragment.TAG);
        Fragment fragmentTitleBar = getChildFragmentManager().findFragmentByTag(MapTitleBarFragment.TAG);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A new tool bar goes into one of two containers depending on simple mode; a restored one
        // keeps its place.
        if (fragmentMapToolBar == null) {
            mapToolBarFragment = MapToolBarFragment.newInstance(isSimpleMode());
            if (isSimpleMode())
                transaction.replace(R.id.view_map_toolbar_container, mapToolBarFragment, MapToolBarFragment.TAG);
            else {
                transaction.replace(R.id.view_map_toolbar_container2, mapToolBarFragment, MapToolBarFragment.TAG);
            }
        } else {
            mapToolBarFragment = (MapToolBarFragment) fragmentMapToolBar;
        }
        // The status tool bar exists only in full mode and receives the map so it can act on it
        // directly.
        if (fragmentMapStatusToolBar == null && !isSimpleMode()) {
            mapStatusToolBarFragment = MapStatusToolBarFragment.newInstance(getBaiduMap());

            transaction.replace(R.id.view_map_status_toolbar_container, mapStatusToolBarFragment, MapStatusToolBarFragment.TAG);
        }
        // The mileage bar exists only in simple mode, so mileageBarFragment stays null in full
        // mode.
        if (fragmentMileageBar == null && isSimpleMode()) {
            mileageBarFragment = MileageBarFragment.newInstance();

            transaction.replace(R.id.view_mileage_toolbar_container, mileageBarFragment, MileageBarFragment.TAG);
        }
        // Checked by field, not tag, so a new instance always creates one and replaces whatever
        // sits in the error container. The home builder is used in simple mode.
        if (errorInfoFragment == null) {
            MapErrorInfoUIBuilder uiBuilder;
            if (isSimpleMode()) {
                uiBuilder = new HomeMapErrorInfoUIBuilder();
            } else {
                uiBuilder = new MapErrorInfoUIBuilder();
            }
            errorInfoFragment = ErrorInfoFragment.newInstance(uiBuilder);

            transaction.replace(R.id.view_error_container, errorInfoFragment, ErrorInfoFragment.TAG);
        }
        // The title bar is added only in full mode and is not kept in a field.
        if (fragmentTitleBar == null && !isSimpleMode()) {
            fragmentTitleBar = MapTitleBarFragment.newInstance();

            transaction.replace(R.id.view_title_container, fragmentTitleBar, MapTitleBarFragment.TAG);
        }

        // commit schedules the changes, so the children attach later, not before this method
        // returns.
        transaction.commit();
    }

    private void initBaiduMap() {
        try {
            // Keeps a map already held, and fetches it only when onDestroy or a fresh instance
            // left it null.
            if (baiduMap == null)
                baiduMap = getBaiduMap();

            try {
                // Hides the map's built-in zoom and scale controls; failure leaves them visible
                // but does not stop setup.
                mapView.getClass().getDeclaredMethod("showZoomControls", boolean.class).invoke(mapView, false);
                mapView.getClass().getDeclaredMethod("showScaleControl", boolean.class).invoke(mapView, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // All four options start from the same base, with a centered anchor and a placeholder
            // position; each is repositioned just before it is added as an overlay.
            vehicleMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_vehicle));
            vehicleDirectionMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_direction));
            myLocationMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_mylocation));
            myLocationDirectionMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_direction));
            // Opaque red in ARGB (0xffff0000) and a width of 4 dp converted to pixels for this
            // screen.
            polylineOptionsVehicle = new PolylineOptions().color(0xffff0000).width(SystemUtil.dip2px(getActivity(), 4)).visible(true);

            //to setting marker click event
            baiduMap.setOnMarkerClickListener(this);
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mapClicked(latLng);
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    mapClicked(mapPoi.getPosition());
                    return false;//do not consume the poi click
                }

                private void mapClicked(LatLng latLng) {
                    // The listener, if any, sees the tap first; the detail panel is hidden
                    // afterwards whatever it returns.
                    if (mapClickListener == null || mapClickListener.clicked(latLng)) {
                        hideAddressDetail();
                    } else {
                        hideAddressDetail();
                    }
                }
            });
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    Log.i(TAG, "map load completed");

                    // Captured only after loading, when the view has its final size; it is later
                    // used to test whether the vehicle is on screen.
                    mapViewRect = new Rect();
                    mapView.getLocalVisibleRect(mapViewRect);

                    //only refresh when already logged in
                    if (TheApplication.loginState == LoginState.Logged) {
                        onFragmentResume();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startTimerToPositionVehicle() {
        try {
            // The null check keeps onResume and the auto-login event from starting two timers.
            // Timer(true) runs on a daemon thread, the first poll fires at once and later ones
            // every 10000 ms.
            if (TheApplication.loginState == LoginState.Logged && isVipVehicle && timerPositionVehicle == null) {
                timerPositionVehicle = new Timer(true);
                timerPositionVehicle.schedule(new VehiclePositionTimerTask(), 0, POSITION_VEHICLE_TIME_SPAN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MarkerOptions getCommonMarkerOptions() {
        // The 0.5, 0.5 anchor centers the icon on its point, so rotating an arrow turns it about
        // the position itself.
        return new MarkerOptions().perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    private boolean isSimpleMode() {
        // Missing arguments mean full mode.
        return getArguments() != null ? getArguments().getBoolean("simpleMode") : false;
    }


    private void positionVehicle() {
        // Non-VIP vehicles are never polled; the answer arrives in GetVehicleLocationListener.
        if (isVipVehicle) {
            Log.i(TAG, "start to request vehicle's last report");
            String url = "https://api.vehicle-service.example/api/vehicle/" + vehicle.getId() + "/location/last/";
            TelmenexServiceV2.loadLastLocationReport2(((App) getActivity().getApplication()).getClient().getVehicleService(), vehicle.getId(), new GetVehicleLocationListener());
        }
    }

    private void refreshVipState() {
        // For example, a logged-in user whose vehicle has an empty terminal list gets false, so
        // polling and the refresh button stay off.
        isVipVehicle = TheApplication.loginState == LoginState.Logged && this.vehicle != null
                && !Util.isNullOrEmpty(this.vehicle.getTerminals());
        Log.i(TAG, "is vip vehicle:" + isVipVehicle);
    }

    private void refreshVehicleMarker() {
        // Old markers are removed first so each refresh leaves one body marker and at most one
        // arrow. lastReport and baiduMap must be set before this runs.
        removeVehicleMarker();

        vehicleMarkerOptions.position(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()));
        vehicleMarker = (Marker) baiduMap.addOverlay(vehicleMarkerOptions);

        Log.i(TAG, "vehicle marker has updated!");

        // The arrow is drawn only while the reported speed is non-zero and is rotated by 180 minus
        // the reported direction; for example, a direction of 30 gives 150.
        if (lastReport.getSpeed() != 0) {
            vehicleDirectionMarkerOptions.rotate(180 - lastReport.getDirection());
            vehicleDirectionMarkerOptions.position(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()));
            vehicleDirectionMarker = (Marker) baiduMap.addOverlay(vehicleDirectionMarkerOptions);
        }
    }

    private void refreshPersonMarker() {
        // Skips when the map is gone or either coordinate is exactly 0, treated as no fix;
        // myLocation itself must not be null.
        if (baiduMap != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
            removePersonMarker();

            LatLng latLngMyLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            myLocationMarker = (Marker) baiduMap.addOverlay(myLocationMarkerOptions.position(latLngMyLocation));
            // The arrow uses the last sensor heading with the same 180-minus formula that
            // DegreeChangedListener applies later.
            myLocationDirectionMarker = (Marker) baiduMap.addOverlay(myLocationDirectionMarkerOptions.position(latLngMyLocation)
                    .rotate(180f - preRotationDegree));

            Log.i(TAG, "person marker has updated!");
        }
    }

    private void refreshVehicleTrack() {
        if (lastReport != null) {
            if (latLngsVehicle == null)
                latLngsVehicle = new ArrayList<>();

            //to avoid to generate repeat points
            LatLng lastLatlng = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
            LatLng lastestLatlng = CollectionUtil.getLast(latLngsVehicle);
            // Points are compared by their string form, so a parked vehicle polled repeatedly adds
            // nothing and the line is not redrawn.
            if (lastestLatlng == null || !lastLatlng.toString().contentEquals(lastestLatlng.toString())) {
                // Once the list holds more than 1000 points, it is emptied before the new one goes
                // in; at 1001 points the track restarts with just the new point, doubled below.
                if (latLngsVehicle.size() > 1000)
                    latLngsVehicle.clear();

                latLngsVehicle.add(lastLatlng);
                // The first point is added twice so the polyline has two points from its first
                // report.
                if (latLngsVehicle.size() == 1)
                    latLngsVehicle.add(lastLatlng);

                if (polylineVehicle != null)
                    polylineVehicle.remove();
                // The whole line is redrawn from the full list, replacing the previous overlay.
                polylineVehicle = (Polyline) baiduMap.addOverlay(polylineOptionsVehicle.points(latLngsVehicle));
            }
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

    private void removePersonMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        if (myLocationDirectionMarker != null) {
            myLocationDirectionMarker.remove();
        }
    }

    private void showAddressDetail(boolean showPersonAddress) {
        try {
            // Syncs the field with the child manager first, since the panel may have been removed
            // or restored since it was last stored.
            refreshAddressDetailFragmentByTag();

            // A new panel is built when none exists or its person or vehicle mode differs from the
            // one requested; otherwise the existing one is shown again.
            if (addressDetailFragment == null
                    || addressDetailFragment.isShowUserAddress() != showPersonAddress
                    || addressDetailFragment.isShowVehicleAddress() != !showPersonAddress) {
                addressDetailFragment = AddressDetailFragment.newInstance(showPersonAddress, !showPersonAddress ? true : false);

                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.view_address_detail_container, addressDetailFragment, AddressDetailFragment.TAG)
                        .commit();
                // Runs the replace at once so the new panel is attached before refreshWith fills
                // it.
                getChildFragmentManager().executePendingTransactions();
                addressDetailFragment.refreshWith(myLocation, lastReport);
            } else {
                getChildFragmentManager().beginTransaction().show(addressDetailFragment).commit();
                addressDetailFragment.refreshWith(myLocation, lastReport);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * used to refresh addressDetailFragment's data when Fragment already has been attached
     */
    private void refreshAddressDetail() {
        try {
            refreshAddressDetailFragmentByTag();

            // Only a panel that is present and visible is refreshed; a hidden one is filled again
            // when showAddressDetail shows it.
            if (addressDetailFragment != null && !addressDetailFragment.isHidden())
                addressDetailFragment.refreshWith(myLocation, lastReport);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * hide AddressDetailFragment, if it is attached
     */
    private void hideAddressDetail() {
        try {
            refreshAddressDetailFragmentByTag();

            if (addressDetailFragment != null)
                addressDetailFragment.hideAfterTransition();
        } catch (Exception ex) {
        }
    }

    private void refreshAddressDetailFragmentByTag() {
        Fragment tmp = getChildFragmentManager().findFragmentByTag(AddressDetailFragment.TAG);
        // The tag lookup decides: with no panel under the tag the field is cleared, so later calls
        // build a new one.
        if (tmp == null) {
            addressDetailFragment = null;
        } else {
            addressDetailFragment = (AddressDetailFragment) tmp;
        }
    }

    private void refreshDistance() {
        if (isVipVehicle) {
            // The distance error is cleared before each recheck, so it disappears once the two are
            // closer again or a position is missing.
            errorInfoFragment.hideErrorIfCodeEqual(110);

            if (myLocation != null && lastReport != null && lastReport.isValid() && lastReport.isOnline()) {
                Log.i("myLocation", String.format("Latitude=%f,Longitude=%f", myLocation.getLatitude(), myLocation.getLongitude()));
                // Positions within 1 degree of 0,0 count as no fix and skip the check, for example
                // 0.5, 0.3.
                if (Math.abs(myLocation.getLatitude()) <= 1 && Math.abs(myLocation.getLongitude()) <= 1) {
                    return;
                }
                if (Math.abs(lastReport.getLatitude()) <= 1 && Math.abs(lastReport.getLongitude()) <= 1) {
                    return;
                }
                LatLng latLngUser = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng latLngVehicle = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
                double distanceMeter = DistanceUtil.getDistance(latLngUser, latLngVehicle);

                // Shows the distance only beyond 10000 m, in whole kilometres; 15800 m is shown as
                // 15.
                if (distanceMeter > 10000) {
                    errorInfoFragment.showErrorForTooFar((int) (distanceMeter / 1000));
                }
            }
        }
    }

    private void setPersonToMapCenter() {
        // Zero coordinates count as no fix and leave the camera where it is.
        if (myLocation != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        }
    }

    private void setVehicleToMapCenter() {
        if (lastReport != null && lastReport.getLatitude() != 0 && lastReport.getLongitude() != 0) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lastReport.getLatitude(), lastReport.getLongitude())));
        }
    }

    private void setPersonAndVehicleAllInMap() {
        if (myLocation != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0
                && lastReport != null && lastReport.getLatitude() != 0 && lastReport.getLongitude() != 0) {
            // Fits the camera to the smallest bounds holding both points.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                    new LatLngBounds.Builder().include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                            .include(new LatLng(lastReport.getLatitude(), lastReport.getLongitude())).build()));
        }
    }


    private void refreshMarkersState(boolean myLocationCallIt) {
        // The first result from either source centers on that source; later results leave the
        // camera alone.
        if (!hasFirstSetMarkerToMapCenter) {
            hasFirstSetMarkerToMapCenter = true;

            if (myLocationCallIt)
                setPersonToMapCenter();
            else {
                setVehicleToMapCenter();
            }
        }

        // The fit-both move runs once, when both positions are known for a VIP vehicle.
        if (!hasFirstSetPersonAndVehicleAllInMap && isVipVehicle && myLocation != null && lastReport != null) {
            hasFirstSetPersonAndVehicleAllInMap = true;

            setPersonAndVehicleAllInMap();
        }
    }

    /**
     * For the marker methods, returning true suppresses the default address panel.
     */
    public interface OnMapClickListener {
        boolean clicked(LatLng latLng);

        boolean vehicleMarkerClicked(Marker marker);

        boolean personMarkerClicked(Marker marker);
    }

    /**
     * Handles each poll answer: on success it updates the report, mileage, markers, track and
     * camera, and otherwise it shows a timeout or server error.
     */
    class GetVehicleLocationListener implements TelmenexServiceV2.OnLoadReportResultListener {
        @Override
        public void onResult(CommonHttpResponse baseResult, LocationReport report) {
            try {
                // Clears errors from the previous poll before judging this answer.
                errorInfoFragment.hideErrorIfCodeEqual(104, 105, 106, 107, 108, 109);

                if (baseResult.getCode() == 0) {
                    if (report == null) {
                        errorInfoFragment.showErrorForFailedToPosVehicle();
                    } else {
                        Log.i(TAG, "position vehicle result:" + report.toString());
                        // Stores the report, copies its mileage into the vehicle, pushes the
                        // vehicle to the bars again, then refreshes a visible panel.
                        setVehiclePosition(report);
                        vehicle.setMileage(report.getMileage());
                        setVehicle(vehicle);
                        refreshAddressDetail();

                        // The int casts truncate, so any report with both coordinates between -1
                        // and 1 counts as unpositioned; 0.7, -0.4 becomes 0,0.
                        if ((int) lastReport.getLongitude() == 0 && (int) lastReport.getLatitude() == 0) {
                            errorInfoFragment.showErrorForFailedToPosVehicle_0();
                        } else {
                            // Draws the marker, applies the one-shot camera moves, then extends
                            // the track.
                            refreshVehicleMarker();
                            refreshMarkersState(false);
                            refreshVehicleTrack();

                            // Once the map has loaded, it recenters only when the vehicle's
                            // projected screen point falls outside the visible area.
                            if (mapViewRect != null) {
                                Point pointVehicle = baiduMap.getProjection().toScreenLocation(new LatLng(lastReport.getLatitude(), lastReport.getLongitude()));
                                Log.i(TAG, pointVehicle.toString());
                                if (!mapViewRect.contains(pointVehicle.x, pointVehicle.y)) {
                                    setVehicleToMapCenter();
                                }
                            }

                            // Offline is reported before an invalid fix; the distance check runs
                            // only for an online report with a valid fix.
                            if (!report.isOnline()) {
                                errorInfoFragment.showErrorForLowNetworkSignal();
                            } else if (!report.isValid()) {
                                errorInfoFragment.showErrorForLowPosSignal();
                            } else {
                                refreshDistance();
                            }
                        }
                    }
                } else if (baseResult.getCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    errorInfoFragment.showErrorForTimeout();
                } else {
                    errorInfoFragment.showErrorForServerError(baseResult.getCode(), baseResult.getMsg());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class DegreeChangedListener implements DirectSensor.OnDegreeChangedListener {
        @Override
        public void onChanged(float degree) {
            try {
                // Rotates only when the arrow exists and the heading moved more than 10 degrees or
                // none was applied yet; 45 to 52 is ignored, while 45 to 60 is applied.
                if (myLocationDirectionMarker != null && (Math.abs(preRotationDegree - degree) > 10 ||
                        preRotationDegree == 0)) {//only rotate on changes over 10 degrees
                    preRotationDegree = degree;
                    myLocationDirectionMarker.setRotate(180f - degree);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class GetMyLocationListener implements PositionService.OnGetLocationResultListener {
        @Override
        public void onResult(Place place) {
            // Stores the place, then updates the tool bar, distance check, person marker and
            // camera, in that order.
            MapFragment.this.myLocation = place;

            if (mapToolBarFragment != null) {
                mapToolBarFragment.setMyLocation(MapFragment.this.myLocation);
            }

            refreshDistance();
            refreshPersonMarker();
            refreshMarkersState(true);
        }
    }

    class VehiclePositionTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                positionVehicle();
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Maps the three satellite menu items to the matching camera moves.
     */
    class MapSatelliteMenuClickListener implements MapSatelliteMenuBuilder.OnMenuClickListener {
        @Override
        public void onPersonClick() {
            setPersonToMapCenter();
        }

        @Override
        public void onVehicleClick() {
            setVehicleToMapCenter();
        }

        @Override
        public void onPersonToVehicleClick() {
            setPersonAndVehicleAllInMap();
        }
    }

    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Spins the button 180 degrees over 300 ms on every tap, before any checks.
            v.animate().rotationBy(180f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();

            if (!isVipVehicle) {
                ToastUtil.showShortToast(getActivity(), "当前车辆无法使用此功能");
            } else {
                // Requests are throttled with a saved timestamp: a new one goes out only after
                // more than 120000 ms, so a second tap 90 seconds later only shows the dialog.
                long lastClickTime = SharePreferenceUtil.getLong(getActivity(), "LAST_REFRESH_CLICK_TIME", 0L);
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 120000) {
                    // Saved before the request goes out, so rapid taps during the call do not send
                    // duplicates.
                    SharePreferenceUtil.put(getActivity(), "LAST_REFRESH_CLICK_TIME", currentTime);

                    showProgressDialog("请稍候...");

                    TelmenexServiceV2.refreshVehicle(getActivity(),
                            TheApplication.vehicle.getId(), TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                                @Override
                                public void completed(CommonHttpResponse response) {
                                    dismissProgressDialog();

                                    if (response != null && response.getCode() == 0) {
                                        showNotifiedDialog();
                                    } else {
                                        ToastUtil.showShortToast(getActivity(), "服务器繁忙，请重试");
                                        // On failure the timestamp is reset to 0 so the next tap
                                        // can retry at once.
                                        SharePreferenceUtil.put(getActivity(), "LAST_REFRESH_CLICK_TIME", 0L);
                                    }

                                }
                            });
                } else {
                    showNotifiedDialog();
                }
            }
        }

        private void showNotifiedDialog() {
            // Skips the dialog if the fragment has no activity by the time the callback arrives.
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示").setMessage("设备正在唤醒，请耐心等待2分钟").setPositiveButton("我知道了", null)
                        .create().show();
            }
        }
    }
}
