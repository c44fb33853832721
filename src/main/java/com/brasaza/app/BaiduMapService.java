/*
 * Runs location and reverse-geocoding requests through the Baidu SDK and reports each answer as a
 * broadcast. onCreate starts a LocationClient and a GeoCoder, both with this service as listener,
 * and onHandleIntent turns an incoming action into an SDK request. The SDK later calls
 * onReceiveLocation or onGetReverseGeoCodeResult, which pack the result into a PoiInfo and
 * broadcast it under the same action string that started the request. The client and geocoder live
 * as long as the service and are released in onDestroy.
 */
package com.brasaza.app;

import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telmenex.mapservice.IntentServiceCopy;
import com.brasaza.app.model.PoiInfo;

public class BaiduMapService extends IntentServiceCopy implements BDLocationListener, OnGetGeoCoderResultListener{

	private static final String TAG = BaiduMapService.class.getName();

	/**
	 * Used both as the request action and as the action of the result broadcast, so receivers
	 * listen for this string and read the PoiInfo under EXTRA_KEY_MY_LOCATION.
	 */
	public static final String ACTION_GET_LOCATION = "com.brasaza.app.BaiduMapService.ACTION_GET_LOCATION";
	public static final String EXTRA_KEY_MY_LOCATION = "myLocation";
	
	public static final String ACTION_REVERSE_GEOCODE = "com.brasaza.app.BaiduMapService.ACTOIN_REVERSE_GEOCODE";
	public static final String ACTION_GET_GEOCODE = "com.brasaza.app.BaiduMapService.ACTION_GET_GEOCODE";
	/**
	 * Holds the input PoiInfo on a reverse-geocode request and the resolved PoiInfo on the reply
	 * broadcast.
	 */
	public static final String EXTRA_KEY_LOCATION = "location";
	
	private LocationClient locClient;
	private GeoCoder geoCoder;
	
	public BaiduMapService() {
		super(TAG);
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		/* 初始化百度地图定位 */
		this.locClient = new LocationClient(getApplicationContext());
		locClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is switched on so that getAddrStr and getCity have values when
		// onReceiveLocation builds its PoiInfo.
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		locClient.setLocOption(option);
		locClient.start();
		
		/* 地理编码 */
		this.geoCoder = GeoCoder.newInstance();
		this.geoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		this.locClient.stop();
		this.geoCoder.destroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(ACTION_GET_LOCATION.equals(intent.getAction())) {
			// requestLocation only starts a fix. The logged value is its return code, and the
			// position arrives later through onReceiveLocation.
			Log.i(TAG, "" + this.locClient.requestLocation());
		} else if (ACTION_REVERSE_GEOCODE.equals(intent.getAction())) {
			// The extra must be a PoiInfo with latitude and longitude set. Only those two fields
			// are read, and the answer comes back in onGetReverseGeoCodeResult.
			PoiInfo location = (PoiInfo) intent.getParcelableExtra(EXTRA_KEY_LOCATION);
			this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.i(TAG, "address = " + location.getAddrStr());
		Intent intent = new Intent(ACTION_GET_LOCATION);
		PoiInfo myLocation = new PoiInfo();
		myLocation.setAddress(location.getAddrStr());
		myLocation.setCity(location.getCity());
		myLocation.setLatitude(location.getLatitude());
		myLocation.setLongitude(location.getLongitude());
		// The address string also serves as the name, so name and address are equal in the
		// broadcast.
		myLocation.setName(location.getAddrStr());
		myLocation.setRadius(location.getRadius());
		myLocation.setDirection(location.getDirection());
		intent.putExtra(EXTRA_KEY_MY_LOCATION, myLocation);
		sendBroadcast(intent);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.i(TAG, "onGetReverseGeoCodeResult: " + result.getAddress());
		Intent intent = new Intent(ACTION_REVERSE_GEOCODE);
		PoiInfo reversedGeoCode = new PoiInfo();
		reversedGeoCode.setAddress(result.getAddress());
		// Without address detail, only the full address is set, and province, city, district,
		// street and number keep their PoiInfo defaults.
		if(result.getAddressDetail() != null) {
			reversedGeoCode.setProvince(result.getAddressDetail().province);
			reversedGeoCode.setCity(result.getAddressDetail().city);
			reversedGeoCode.setDistrict(result.getAddressDetail().district);
			reversedGeoCode.setStreet(result.getAddressDetail().street);
			reversedGeoCode.setStreetNumber(result.getAddressDetail().streetNumber);
		}
		intent.putExtra(EXTRA_KEY_LOCATION, reversedGeoCode);
		sendBroadcast(intent);
	}
}
