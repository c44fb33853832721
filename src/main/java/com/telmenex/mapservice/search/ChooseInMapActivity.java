/*
 * Lets the user pick a point by panning the map. A one-shot location fix places a marker and
 * centres the camera. Each time the camera stops, the camera target is handed to
 * KlcMapService.convertLatLng, and geocoder-result broadcasts caught by LocationReceiver become
 * selectLocation and fill the title and address texts. The confirm button saves the selection as
 * location history and returns it with the request type as the activity result. The receiver is
 * registered in onResume and unregistered in onStop.
 */
package com.telmenex.mapservice.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.v2.BaseActivity;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.db.RouteHistoryManager;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.viewContainer.MapStatusToolBarFragment;

/**
 * 类描述：地图选点
 */
public class ChooseInMapActivity extends BaseActivity {
    private static final String TAG = "ChooseInMapActivity";

    private TitleBarOneContainer titleBarOneContainer;

    private TextureMapView mapView;
    private AMap aMap;
    private ImageView location;
    private MapStatusToolBarFragment mapStatusToolBarFragment;
    private Place myLocation;

    private ImageView choose_map_image_center;
    private TextView choose_map_text_title;
    private TextView choose_map_text_address;
    private TextView choose_map_text_sure;

    private Place selectLocation;
    private int requestType;

    /**
     * Stores the request type in the Intent so it is echoed back with the result and the caller
     * can tell several pickers apart.
     */
    public static void launchForResult(Activity activity, int requestCode, int requestType) {
        Intent intent = new Intent(activity, ChooseInMapActivity.class);
        intent.putExtra("request_type", requestType);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_in_map);
        mapView = (TextureMapView) findViewById(R.id.route_map_map_view);
        // The map view must get its own onCreate before getMap is used in initMap.
        mapView.onCreate(savedInstanceState);
        // Starts the asynchronous location request before the views are looked up; refreshMarkers
        // returns early if the map is not ready yet.
        initData();
        initTitleBar();
        assignViews();
    }

    private void initData() {
        // Defaults to 0 when the launcher supplied no request type.
        requestType = getIntent().getIntExtra("request_type", 0);
        getMyLocation();
    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        titleBarOneContainer.setTitleText("地图选点");
    }

    private void assignViews() {
        location = (ImageView) findViewById(R.id.location);
        choose_map_image_center = (ImageView) findViewById(R.id.choose_map_image_center);
        location = (ImageView) findViewById(R.id.location);
        choose_map_text_title = (TextView) findViewById(R.id.choose_map_text_title);
        choose_map_text_address = (TextView) findViewById(R.id.choose_map_text_address);
        choose_map_text_sure = (TextView) findViewById(R.id.choose_map_text_sure);
        choose_map_text_sure.setOnClickListener(onClickListener);
        location.setOnClickListener(onClickListener);
        // Runs last so the map is set up after every view exists.
        initMap();
    }

    /**
     * 初始化地图相关
     */
    private void initMap() {
        aMap = mapView.getMap();

        /**设置AMap高德地图的一些UI属性*/
        AMapHelper.initAMapUISetting(aMap);

        // Zoom 16 is also the level that setPersonToMapCenter keeps.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every pan or zoom that ends asks for the camera target to be converted;
                // LocationReceiver sets the selection from the broadcasts that follow.
                KlcMapService.convertLatLng(ChooseInMapActivity.this, "", aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            }
        });
        /**设置各种操作按钮*/
        if (getSupportFragmentManager().findFragmentByTag(MapStatusToolBarFragment.TAG) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mapStatusToolBarFragment = MapStatusToolBarFragment.newInstance(aMap);
            transaction.replace(R.id.view_map_status_toolbar_container, mapStatusToolBarFragment, MapStatusToolBarFragment.TAG);
            transaction.commit();
        }
        initOptions();
    }

    private void setPersonToMapCenter() {
        // A latitude or longitude of exactly 0 counts as no fix. The camera target is shifted 0.01
        // degrees north, about 1.1 km, e.g. a fix at latitude 30.00 puts the camera at 30.01, so
        // the person marker sits below centre and the geocoded point is the shifted target.
        if (myLocation != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude() + 0.01, myLocation.getLongitude()), 16));
        }
    }

    /**
     * Built once in initOptions and reused; refreshMarkers only changes its position before each
     * addMarker.
     */
    private MarkerOptions myLocationMarkerOptions;
    private Marker myLocationMarker;

    private void initOptions() {
        //人图标
        myLocationMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_mylocation_checked));
    }

    /**
     * Expects myLocation to be set already, as the location callback does before calling it.
     */
    private void refreshMarkers() {
        if (aMap == null) {
            return;
        }
        // Drops the previous person marker so repeated fixes do not stack markers.
        removeMarkers();

        //自定义图标
        LatLng myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        myLocationMarker = aMap.addMarker(myLocationMarkerOptions.position(myLocationLatLng));

        setPersonToMapCenter();
        // Waits 200 ms so the camera move has taken effect before its target is converted; aMap is
        // checked again because onDestroy may have nulled it in between.
        mapView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (aMap == null) {
                    return;
                }
                KlcMapService.convertLatLng(ChooseInMapActivity.this, "", aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            }
        }, 200);
    }

    private void removeMarkers() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
    }

    /**
     * 设置通用标点属性
     */
    private MarkerOptions getCommonMarkerOptions() {
        // Centre anchor keeps the icon on the coordinate; the 0,0 position is replaced by
        // position() in refreshMarkers.
        return new MarkerOptions().perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    private void getMyLocation() {
        //定位我的位置
        AMapLocationService aMapLocationService = new AMapLocationService(this);
        // onlyOnce asks for a single fix; a null place shows a failure toast and leaves the map
        // unmarked.
        aMapLocationService.onlyOnce().setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
            @Override
            public void onResult(Place place) {
                if (place == null) {
                    ToastUtil.INSTANCE.showShortToast(ChooseInMapActivity.this, "定位失败");
                    return;
                }
                myLocation = place;
                refreshMarkers();
            }
        }).startLocation();
    }

    private void refreshPosition() {
        // Does nothing until a geocoder result has arrived.
        if (selectLocation != null) {
            choose_map_text_title.setText(selectLocation.getTitle());
            choose_map_text_address.setText(selectLocation.getAddress());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.choose_map_text_sure) {
                // Confirm is ignored until a place has been selected.
                if (selectLocation == null) {
                    return;
                }
                RouteModel tempPlace = new RouteModel();
                tempPlace.setHistoryType(RouteModel.TYPE_LOCATION_HISTORY);
                tempPlace.setStartPlace(selectLocation);
                // The pick is saved as location history, which needs only a start place, before
                // the screen closes.
                RouteHistoryManager.add(ChooseInMapActivity.this, tempPlace);

                // Reuses the launching Intent, so its extras, including request_code, come back
                // with the result too.
                Intent intent = getIntent();
                intent.putExtra("request_type", requestType);
                intent.putExtra("request_place", selectLocation);
                setResult(RESULT_OK, intent);
                finish();
            } else if (viewId == R.id.location) {
                setPersonToMapCenter();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The receiver is created once and registered again on each resume, for both actions.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);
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
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        }
    }

    private LocationReceiver locationReceiver;

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every broadcast, even one without a place.
            dismissProgressDialog();
            Place receivePlace = intent.getParcelableExtra("place");
            if (receivePlace == null) {
                return;
            }
            // Only the geocoder action is handled; a BROADCAST_MY_LOCATION broadcast just
            // dismisses the dialog.
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT":
                    //地址解析
                    selectLocation = receivePlace;
                    refreshPosition();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // aMap is cleared and nulled after the view is destroyed, so a pending delayed runnable in
        // refreshMarkers exits instead of using it.
        mapView.onDestroy();
        aMap.clear();
        aMap = null;
    }

}
