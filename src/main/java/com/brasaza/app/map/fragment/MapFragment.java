/*
 * Shows the vehicle's last reported position and the phone's own location on a Baidu map. findView
 * builds the map centred on the last report passed in through getInstance, and initView adds a
 * vehicle marker whose icon depends on whether the speed is non-zero. While resumed, a timer asks
 * BaiduMapService for the phone location every 10 seconds; the base class then delivers results to
 * updateMyLocation, and reverse-geocode results to updateReverseGeoCode. Tapping a marker opens an
 * info window and requests the address of its position. Tapping the map closes the window.
 * updateVehicleLastLocationReport moves the marker when a newer report arrives.
 */
package com.brasaza.app.map.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brasaza.app.BaiduMapService;
import com.brasaza.app.CacheData;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseBaiduMapServiceFragment;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.PoiInfo;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MapFragment extends BaseBaiduMapServiceFragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
	public static final String TAG = "MapFragment";
	private static final String BUNDLE_NAME_LAST_REPORT = "lastReport";
	private static final String BUNDLE_NAME_VEHILCE = "vehicle";

	private LocationReport lastReport = null;
	private View infoView = null;
	private TextView tvInfoAddress = null;
	private TextView tvInfoSpeed = null;

	private FrameLayout flMapContainer = null;
	private ImageView ivVehicle = null;
	private ImageView ivMobile = null;

	private Timer getLocTimer = null;

	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private MyLocationConfiguration.LocationMode locationMode = null;
	private BitmapDescriptor locationMarker = null;
	private Marker vehicleMarker = null;

	/**
	 * Camera moves used by the vehicle and mobile buttons in onClick. They are rebuilt whenever a
	 * new vehicle report or phone location arrives.
	 */
	private MapStatusUpdate mapStatusVehicleUpdate = null;
	private MapStatusUpdate mapStatusMobileUpdate = null;

	private LatLng vehiclePoint;
	private LatLng mobilePoint;
	private LatLng currentVehicleMarkerInfoWindowLatLng;

	private MarkerOptions vehicleMarkerOptionsMove = null;
	private MarkerOptions vehicleMarkerOptionsStop = null;

	/**
	 * Keeps repeated marker taps from re-sending geocode requests while the window is open. Map
	 * taps and new vehicle reports reset it.
	 */
	private boolean isVehicleInfoWindowShowing = false;

	public MapFragment() {
	}

	/**
	 * findView reads the last report back from these arguments, so it must be non-null.
	 */
	public static MapFragment getInstance(Vehicle vehicle, LocationReport lastReport) {
		MapFragment instance = new MapFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_NAME_VEHILCE, vehicle);
		bundle.putParcelable(BUNDLE_NAME_LAST_REPORT, lastReport);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_map_map, container, false);
		// Inflated without a parent because it becomes the content of a Baidu InfoWindow rather
		// than part of the layout.
		infoView = inflater.inflate(R.layout.fragment_map_map_vehiclepopwindow, null);
		tvInfoAddress = (TextView) infoView.findViewById(R.id.fragment_map_map_vehiclepopwindow_tv_address);
		tvInfoSpeed = (TextView) infoView.findViewById(R.id.fragment_map_map_vehiclepopwindow_tv_speed);
		ivVehicle = (ImageView) view.findViewById(R.id.fragment_map_map_iv_vehicle);
		ivMobile = (ImageView) view.findViewById(R.id.fragment_map_map_iv_mobile);
		flMapContainer = (FrameLayout) view.findViewById(R.id.fragment_map_map_fl_map_container);

		lastReport = getArguments().getParcelable(BUNDLE_NAME_LAST_REPORT);

		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.zoomControlsEnabled(false);
		baiduMapOptions.mapType(BaiduMap.MAP_TYPE_NORMAL);
		// The map view is created in code so its first camera position can be the last report's
		// coordinates.
		baiduMapOptions.mapStatus(new MapStatus.Builder().target(new LatLng(lastReport.getLatitude(), lastReport.getLongitude())).build());
		mapView = new MapView(getActivity(), baiduMapOptions);
		flMapContainer.addView(mapView);
		return view;

	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {

		ivVehicle.setOnClickListener(this);
		ivMobile.setOnClickListener(this);

		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		locationMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mobile);

		baiduMap = mapView.getMap();
		baiduMap.setBuildingsEnabled(false);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);

		vehiclePoint = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());

		mapStatusVehicleUpdate = MapStatusUpdateFactory.newLatLng(vehiclePoint);
		// Two reusable marker option sets differ only in icon. updateVehicleLastLocationReport
		// repositions and re-adds them.
		vehicleMarkerOptionsMove = new MarkerOptions().position(vehiclePoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vehicle));
		vehicleMarkerOptionsStop = new MarkerOptions().position(vehiclePoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vehicle_stop));

		// A non-zero speed selects the moving icon; a speed of zero selects the stopped one.
		if (lastReport != null && lastReport.getSpeed() != 0)
			vehicleMarker = (Marker) baiduMap.addOverlay(vehicleMarkerOptionsMove);
		else
			vehicleMarker = (Marker) baiduMap.addOverlay(vehicleMarkerOptionsStop);

		// Turns on the location layer that setMyLocationData in updateMyLocation draws into.
		baiduMap.setMyLocationEnabled(true);

	}

	@Override
	public void updateMyLocation(PoiInfo location) {
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude())
				.build();

		baiduMap.setMyLocationData(locData);

		mobilePoint = new LatLng(location.getLatitude(), location.getLongitude());

		// Zoom level 18 for the phone, compared with 17 for the vehicle in
		// updateVehicleLastLocationReport.
		mapStatusMobileUpdate = MapStatusUpdateFactory.newLatLngZoom(mobilePoint, 18);

		// Also stores the city and position in the shared static CacheData.
		CacheData.city = location.getCity();
		CacheData.myLocation = new LatLng(location.getLatitude(), location.getLongitude());

	}

	@Override
	public void updateReverseGeoCode(PoiInfo location) {
		// The address is the street joined to the street number with no separator. The window is
		// hidden and shown again so the map picks up the changed content.
		tvInfoAddress.setText(location.getStreet() + location.getStreetNumber());
		tvInfoSpeed.setText(lastReport.getSpeed() + " km/h");
		baiduMap.hideInfoWindow();
		// The negative offset raises the window above the marker; for example, an icon height of
		// 70 px gives 70*5/7 = 50 px up.
		baiduMap.showInfoWindow(new InfoWindow(infoView, currentVehicleMarkerInfoWindowLatLng, -ivVehicle.getHeight() * 5 / 7));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("vehilceRealLocationPage"); // 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		if (mapView != null) {
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
		}

		// A new Timer is made on each resume because a cancelled java.util.Timer cannot be
		// scheduled again. The task runs at once and then every 10,000 ms, on the timer's thread.
		getLocTimer = new Timer();
		getLocTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(getActivity(), BaiduMapService.class);
				intent.setAction("com.brasaza.app.BaiduMapService.ACTION_GET_LOCATION");
				getActivity().startService(intent);
			}
		}, 0, 10000);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("vehilceRealLocationPage");
		getLocTimer.cancel();
		getLocTimer = null;
		if (mapView != null) {
			mapView.setVisibility(View.INVISIBLE);
			mapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location layer is switched off before the map view is destroyed.
		baiduMap.setMyLocationEnabled(false);
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_map_map_iv_vehicle:
			baiduMap.animateMapStatus(mapStatusVehicleUpdate);
			break;
		case R.id.fragment_map_map_iv_mobile:
			baiduMap.animateMapStatus(mapStatusMobileUpdate);
			break;
		}
	}

	/**
	 * Replaces the stored report, removes the old marker and adds a new one at the new point with
	 * the icon for the new speed. It then closes any info window and animates the camera there.
	 * Any exception, such as a call before initView has created the marker, is printed and
	 * ignored, which can leave only some fields updated.
	 */
	public void updateVehicleLastLocationReport(LocationReport location) {
		try {
			this.lastReport = location;
			vehiclePoint = new LatLng(lastReport.getLatitude(), lastReport.getLongitude());
			vehicleMarker.remove();
			if (location.getSpeed() != 0) {
				vehicleMarkerOptionsMove.position(vehiclePoint);
				vehicleMarker = (Marker) baiduMap.addOverlay(vehicleMarkerOptionsMove);
			} else {
				vehicleMarkerOptionsStop.position(vehiclePoint);
				vehicleMarker = (Marker) baiduMap.addOverlay(vehicleMarkerOptionsStop);
			}

			mapStatusVehicleUpdate = MapStatusUpdateFactory.newLatLngZoom(vehiclePoint, 17);
			baiduMap.hideInfoWindow();
			isVehicleInfoWindowShowing = false;
			baiduMap.animateMapStatus(mapStatusVehicleUpdate);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i(TAG, (ivVehicle.getHeight() * 6) / 5 + " " + ivVehicle.getWidth());
		// Only the first tap opens the window. It shows the speed at once with a blank address,
		// then asks the service to reverse-geocode the marker position. The answer arrives in
		// updateReverseGeoCode, which uses the saved position.
		if (!isVehicleInfoWindowShowing) {
			currentVehicleMarkerInfoWindowLatLng = marker.getPosition();
			tvInfoAddress.setText("");
			tvInfoSpeed.setText(lastReport.getSpeed() + " km/h");
			baiduMap.showInfoWindow(new InfoWindow(infoView, currentVehicleMarkerInfoWindowLatLng, -ivVehicle.getHeight() * 5 / 7));
			isVehicleInfoWindowShowing = true;

			Intent intent = new Intent(getActivity(), BaiduMapService.class);
			intent.setAction("com.brasaza.app.BaiduMapService.ACTOIN_REVERSE_GEOCODE");
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.setLatitude(marker.getPosition().latitude);
			poiInfo.setLongitude(marker.getPosition().longitude);
			intent.putExtra("location", poiInfo);
			getActivity().startService(intent);
		}
		// Returning false leaves the tap unconsumed.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();
		isVehicleInfoWindowShowing = false;
	}

	/**
	 * Returns false so a tap on a map POI is not consumed.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * Returns the position from the latest report applied, or the initial one after initView.
	 */
	public LatLng getVehiclePoint() {
		return vehiclePoint;
	}

}
