/*
 * Shows a recorded track on a Baidu map and serves as the ITrackPlayController for an embedded
 * TrackPlayFragment panel. When the map finishes loading, it draws the track as a red polyline
 * with start and end markers, and only then reports ready, so the panel's play button does nothing
 * before that. The panel calls moveTo to place a single vehicle marker and centre the map. The
 * panel's Callback, built here, turns a point's coordinates into an address shown in a box above
 * the map. The fragment's resume, pause and destroy are forwarded to the MapView.
 */
package com.brasaza.app.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.models.LatlngConvertResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.map.interfaces.ITrackPlayController;

import java.util.ArrayList;

public class TrackPlaybackFragment extends BackFragment implements ITrackPlayController {
    public final static String TAG = TrackPlaybackFragment.class.getName();

    private final static String BUNDLE_KEY_TRACK = "track";

    /**
     * The track is kept in a field and the arguments bundle stays empty: a long track would outgrow
     * the saved state. TrackPlaybackActivity hands it to a restored fragment. A null track leaves
     * trackPoints null.
     */
    public static TrackPlaybackFragment newInstance(ArrayList<LocationReport> track){
        TrackPlaybackFragment fragment = new TrackPlaybackFragment();
        Bundle args = new Bundle();
        if (track != null){
            fragment.trackPoints = track;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The address box over the map. It is hidden while a lookup is pending and shown when the
     * result for the current point arrives.
     */
    private FrameLayout viewAddressContainer;
    private TextView textViewAddress;

    private MapView mapView;
    private BaiduMap baiduMap;
    private Marker vehicleMarker;
    //地图中轨迹点集合
    ArrayList<LocationReport> trackPoints;
    //地图是否加载完毕
    private boolean isMapLoaded;
    /**
     * The point whose address was last requested, or null once hidden; a lookup result is shown
     * only if it still belongs to this point.
     */
    private LocationReport addressPoint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_track_playback, container, false);
        // 获取地图控件引用
        mapView = (MapView) view.findViewById(R.id.mapView);
        // initMap must run before the panel is committed, because the panel's view setup calls
        // moveTo, which needs baiduMap.
        initMap();

        // The panel's first onShowAddress call happens inside commitNow below, so these views must
        // already be looked up.
        initTopView(view);

        // The play panel's callbacks drive the address box over the map. The panel is replaced at
        // once, so a panel restored without them never builds its view.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.view_play_container, TrackPlayFragment.newInstance(this, new TrackPlayFragment.Callback() {
                    @Override
                    public void onShowAddress(final LocationReport point) {
                        Log.d(TAG, "onShowAddress Start.");
                        // The box is hidden first, so the previous address does not stay visible
                        // while the new lookup runs.
                        viewAddressContainer.setVisibility(View.GONE);
                        addressPoint = point;
                        if (point != null){
                            // The lookup is asynchronous. By the time it completes, a later point
                            // or a hide may have replaced addressPoint.
                            MapService.convertLatlngWithWebApi(getActivity(), point.getLatitude(), point.getLongitude(), new OnRequestCompletedListener<LatlngConvertResponse>() {
                                @Override
                                public void completed(LatlngConvertResponse response) {
                                    // The comparison is by reference: a newer onShowAddress or an
                                    // onHideAddress has replaced addressPoint, so this stale
                                    // result is dropped.
                                    if (point != addressPoint){
                                        return;
                                    }
                                    // Status 0 with an address component counts as success. City,
                                    // district, street and number each pass through nullToDefault
                                    // and are joined with no separators.
                                    if (response != null && response.getStatus() == 0 && response.getResult() != null && response.getResult().getAddressComponent() != null){
                                        String locationDescription = Util.nullToDefault(response.getResult().getAddressComponent().getCity())
                                                + Util.nullToDefault(response.getResult().getAddressComponent().getDistrict())
                                                + Util.nullToDefault(response.getResult().getAddressComponent().getStreet())
                                                + Util.nullToDefault(response.getResult().getAddressComponent().getStreet_number());
                                        textViewAddress.setText(Util.nullToDefault(locationDescription));
                                    }else{
                                        textViewAddress.setText("未知位置");
                                    }
                                    viewAddressContainer.setVisibility(View.VISIBLE);
                                }
                            });

                            Log.d(TAG, "onShowAddress End.");
                        }
                    }

                    @Override
                    public void onHideAddress() {
                        addressPoint = null;
                        viewAddressContainer.setVisibility(View.GONE);
                    }
                }), TrackPlayFragment.TAG)
                .commitNow();

        return view;
    }

    private void initTopView(View view){
        viewAddressContainer = (FrameLayout)view.findViewById(R.id.view_address_container);
        textViewAddress = (TextView)view.findViewById(R.id.textView_address);

    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("轨迹回放");
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public boolean isReady() {
        // Becomes true only after drawTrack has run in the map-loaded callback.
        return isMapLoaded;
    }

    @Override
    public ArrayList<LocationReport> getPoints() {
        return trackPoints;
    }

    /**
     * 将地图定位到指点坐标点
     * @param point 坐标点位置详细信息
     */
    @Override
    public void moveTo(LocationReport point) {
        // A null point leaves the map and marker unchanged.
        if (point != null){
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            //移除当前点位置
            if (vehicleMarker != null){
                // Only one vehicle marker exists at a time; the previous one is removed before the
                // new one is added.
                vehicleMarker.remove();
            }
            // The marker is flat and anchored at its centre, so the icon sits on the point itself.
            vehicleMarker = (Marker)baiduMap.addOverlay(new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_vehicle)));
            //显示在地图中心
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 初始化地图中的各种功能
     */
    private void initMap(){
        baiduMap = mapView.getMap();
        //默认缩放控件关闭
        mapView.showZoomControls(false);
        //默认比例尺关闭
        mapView.showScaleControl(false);
        //默认指南针关闭
        baiduMap.getUiSettings().setCompassEnabled(false);
        //默认俯瞰控制关闭
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        //地图加载完成回调
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                drawTrack();
                // Set after drawing, so the panel cannot start playback before the track and
                // markers exist.
                isMapLoaded = true;
            }
        });
    }

    /**
     * 画轨迹线
     */
    private void drawTrack(){
        // Requires a non-null, non-empty trackPoints, because points.get(0) is read below; the
        // activity only adds this fragment for 4 or more points.
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < trackPoints.size(); i++) {
            LatLng point = new LatLng(trackPoints.get(i).getLatitude(), trackPoints.get(i).getLongitude());
            points.add(point);
        }
        baiduMap.addOverlay(new PolylineOptions()
                .points(points)//设置轨迹坐标
                .color(Color.RED)//轨迹颜色
                .width(10)//轨迹宽度
                .visible(true));
        //起点
        baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_origin_zh)));
        //终点
        baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_distination_zh)));

        // The bounds include only the first and last points, not every point of the polyline.
        LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(points.get(0))
                    .include(points.get(points.size() - 1))
                    .build();
        MapStatusUpdate newLatLngBounds = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.setMapStatus(newLatLngBounds);
    }
}
