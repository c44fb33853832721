/*
 * Shows a store's position on a map next to the user's own position. A panel gives the store's
 * name, address and distance, and a button hands both points to an external navigation app. The
 * store Place arrives as a Parcelable intent extra set by launch. The user's position comes later
 * from a location service callback, which stores it and redraws the user marker, the panel and the
 * map framing. onCreate must bind views and create the map and marker options before any marker is
 * drawn, and the map view is forwarded the activity's resume, pause and destroy calls.
 */
package com.brasaza.app.ui.my4S;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.NaviUtil;
import com.brasaza.app.util.ToolbarUtil;

public class My4SStoreMapActivity extends BaseActivity {

    public static final String TAG = "My4SStoreMapActivity";
    /*** 4s店铺位置信息Intent Key值 */
    public static final String EXTRA_SHOP_LOCATION = "EXTRA_SHOP_LOCATION";

    @BindView(R.id.map_view)
    TextureMapView mapView;
    @BindView(R.id.point_location_text_distance)
    TextView pointLocationTextDistance;
    @BindView(R.id.point_location_text_name)
    TextView pointLocationTextName;
    @BindView(R.id.point_location_text_address)
    TextView pointLocationTextAddress;
    @BindView(R.id.point_location_image_go)
    Button pointLocationImageGo;

    /**
     * Markers currently on the map; each refresh removes the old marker before adding a new one,
     * so updates replace markers rather than stacking them.
     */
    private Marker shopMarker;
    private Marker myLocationMarker;
    private AMap aMap;
    private MarkerOptions shopMarkerOptions;
    private MarkerOptions myLocationMarkerOptions;
    private AMapLocationService personPositionService;
    private Place myLocation;//我的位置
    private Place shopLocation;//店铺位置

    /**
     * The given Place travels in the intent under EXTRA_SHOP_LOCATION and is read back in
     * initData.
     */
    public static void launch(Activity activity, Place shopLocation) {
        Intent intent = new Intent(activity, My4SStoreMapActivity.class);
        intent.putExtra(EXTRA_SHOP_LOCATION, shopLocation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_4s_store_map);
        ButterKnife.bind(this);
        mapView.onCreate(savedInstanceState);
        // Order matters: initData sets shopLocation, and initMap sets aMap and the marker options,
        // which refreshShopMarker needs. refreshViews then fills the panel and frames whatever
        // points are known so far.
        initData();
        initMap();
        initToolBar();
        personPosition();
        shopPosition();
        refreshViews();
    }

    private void initData() {
        shopLocation = getIntent().getParcelableExtra(EXTRA_SHOP_LOCATION);
        // An invalid store location only produces a toast; the screen stays open, and later checks
        // skip the store where they fail.
        if (!AMapUtil.isLatLngValid(shopLocation)) {
            ToastUtil.INSTANCE.showShortToast(this, "店铺位置信息错误");
        }
    }

    /***
     * 获取人的位置信息
     */
    private void personPosition() {
        // Results arrive through GetMyLocationListener; the service is ended in onDestroy.
        personPositionService = new AMapLocationService(this).setOnGetAMapLocationListener(new GetMyLocationListener());
        personPositionService.startLocation();
    }

    /***
     * 获取店铺的位置信息,直接使用传进来的位置
     */
    private void shopPosition() {
        refreshShopMarker();
    }

    /***
     * 刷新四个View
     */
    private void refreshViews() {
        if (shopLocation != null) {
            setDistance();
            pointLocationTextName.setText(shopLocation.getTitle());

            // The leading space holds the icon: for " ProvinceStreet", indexOf(" ") is 0, so the
            // span covers index 0 to 1 and the location image replaces that space.
            String address = " " + shopLocation.getProvince() + shopLocation.getAddress();
            SpannableString spannableString = new SpannableString(address);
            spannableString.setSpan(new ImageSpan(this, R.drawable.ic_location_4s), address.indexOf(" "),
                    address.indexOf(" ") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointLocationTextAddress.setText(spannableString);
        }

        // This runs even when shopLocation is null and on every location update, passing both
        // places, either of which may be null.
        AMapUtil.setAllPointsInMap(mapView, myLocation, shopLocation, false);
    }

    /***
     * 设置距离
     */
    private void setDistance() {
        // The distance is written only when both points are valid, so before the first location
        // fix the text view keeps whatever it already showed.
        if (AMapUtil.isLatLngValid(myLocation) && AMapUtil.isLatLngValid(shopLocation)) {
            LatLng startLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LatLng endLatluatLng = new LatLng(shopLocation.getLatitude(), shopLocation.getLongitude());
            String distance = AMapUtil.getDistance(startLatLng, endLatluatLng);
            pointLocationTextDistance.setText(String.format("%s", distance));
        }
    }

    /***
     * 刷新人的位置
     */
    private void refreshPersonMarker() {
        // The redraw needs both a map and non-zero coordinates; removing the old marker first lets
        // repeated location callbacks move the marker instead of adding more.
        if (aMap != null && isPlaceLatLngValid(myLocation)) {
            removePersonMarker();
            if (myLocation != null) {
                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                myLocationMarker = aMap.addMarker(myLocationMarkerOptions.position(latLng));
            }
        }
    }

    /***
     * 刷新店铺位置
     */
    private void refreshShopMarker() {
        if (aMap != null && isPlaceLatLngValid(shopLocation)) {
            removeShopMarker();
            if (shopLocation != null) {
                LatLng latLng = new LatLng(shopLocation.getLatitude(), shopLocation.getLongitude());
                // The options built in initMarkerOptions are given the new position and reused for
                // each add.
                shopMarker = aMap.addMarker(shopMarkerOptions.position(latLng));
            }
        }
    }

    /***
     * 移除地图上人的位置
     */
    private void removePersonMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
    }

    /***
     * 移除店铺位置
     */
    private void removeShopMarker() {
        if (shopMarker != null) {
            shopMarker.remove();
        }
    }

    /***
     * 判断位置是否有效
     */
    private boolean isPlaceLatLngValid(Place place) {
        if (place == null) {
            return false;
        } else if (place.getLatitude() == 0 || place.getLongitude() == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clearing aMap makes the refresh methods skip drawing, since both check for a null map.
        aMap = null;
        // Ends the location service started in personPosition.
        personPositionService.destroyLocation();
    }

    private void initMap() {
        // The map is fetched only once; a later call keeps the existing one.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        AMapHelper.initAMapUISetting(aMap);
        initMarkerOptions();
    }

    private void initMarkerOptions() {
        // Each options object comes from its own getCommonMarkerOptions call, so setting one icon
        // does not change the other.
        myLocationMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_home_location));
        shopMarkerOptions = getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_sales_location));
    }

    private MarkerOptions getCommonMarkerOptions() {
        // Anchor (0.5, 0.5) centers the icon on its point; the (0, 0) position is overwritten by
        // the refresh methods before any marker is added.
        return new MarkerOptions().perspective(true).anchor(0.5f, 0.5f).visible(true).position(new LatLng(0, 0));
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        toolbar.setTitle(R.string.store_location_title);
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
    }

    @OnClick(R.id.point_location_image_go)
    public void onViewClicked() {
        // Both analytics events are sent before the checks below, so a tap is counted even when
        // navigation does not start.
        AnalyzeApi.INSTANCE.analyze("xyt", "location-navigate", true);
        AnalyzeApi.INSTANCE.analyze("xyt", "locationNavigate", true);
        if (myLocation == null) {
            ToastUtil.INSTANCE.showShortToast(this, "未获取到人的位置");
            return;
        }

        if (shopLocation == null) {
            ToastUtil.INSTANCE.showShortToast(this, "未获取到商家位置");
            return;
        }

        // The route runs from the user's position to the store.
        RouteModel routeModel = new RouteModel();
        routeModel.setStartPlace(myLocation);
        routeModel.setEndPlace(shopLocation);
        NaviUtil.toThirdPartyNavigation(this, routeModel, false);
    }

    /***
     * 将人的位置和店铺位置都显示在地图中间
     */
    private void setPersonAndVehicleAllInMap() {
        // With both points valid, the camera fits both inside bounds padded by 32 dp converted to
        // pixels; otherwise it centers on the store alone.
        if (isPlaceLatLngValid(myLocation) && isPlaceLatLngValid(shopLocation)) {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                    .include(new LatLng(shopLocation.getLatitude(), shopLocation.getLongitude())).build();
            //位置变化指定padding
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, SystemUtil.INSTANCE.dip2px(this, 32.0f)));
        } else {
            setShopToMapCenter();
        }
    }

    /***
     * 将店铺位置显示在地图中间
     */
    private void setShopToMapCenter() {
        if (isPlaceLatLngValid(shopLocation)) {
            // Zoom level 16 frames the store closely; the camera stays put when the store position
            // is invalid.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shopLocation.getLatitude(), shopLocation.getLongitude()), 16));
        }
    }

    class GetMyLocationListener implements AMapLocationService.OnGetAMapLocationListener {
        @Override
        public void onResult(Place location) {
            // Each fix overwrites myLocation, then the user marker and the panel are redrawn from
            // it.
            myLocation = location;
            refreshPersonMarker();
            refreshViews();
        }
    }
}
