/*
 * Wraps an AMap location client so callers receive fixes as Place objects through one callback.
 * Each constructor creates and configures the client and registers this object as its listener,
 * but locating only begins once startLocation is called. Each successful fix is copied into a new
 * Place, with the trailing 市 dropped for simpleCity, and passed to the callback. onlyOnce switches
 * to a one-shot mode that tears the client down after the first outcome. The client field is the
 * shared state: destroyLocation releases and nulls it, and both stopLocation and destroyLocation
 * check for null, so repeated calls are harmless.
 */
package com.telmenex.amapservice.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.telmenex.mapservice.Place;

public class AMapLocationService implements AMapLocationListener {
    public interface OnGetAMapLocationListener {
        void onResult(Place place);
    }

    public static final String TAG = "AMapLocationService";
    private Context context;
    /**
     * Created by initLocation from both constructors; it becomes null only through
     * destroyLocation.
     */
    private AMapLocationClient locationClient = null;
    /**
     * May be null, in which case successful fixes are converted but dropped, and the failure paths
     * skip destroying the client.
     */
    private OnGetAMapLocationListener onGetAMapLocationListener;
    /**
     * Read on every fix. It is false by default, so the client keeps reporting at the 2000 ms
     * interval until it is stopped.
     */
    private boolean onlyOnce;

    public AMapLocationService(Context context) {
        this.context = context;
        initLocation();
    }

    public AMapLocationService(Context context, OnGetAMapLocationListener onGetAMapLocationListener) {
        this.context = context;
        this.onGetAMapLocationListener = onGetAMapLocationListener;
        initLocation();
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(this);
    }

    /**
     * The isStarted guard means a second call while running does not restart the client. Returning
     * this lets the call be chained after onlyOnce and setOnGetAMapLocationListener, as
     * executeRequestLocation does.
     */
    public AMapLocationService startLocation() {
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
        return this;
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位客户端，请在用完后确保销毁或调用stopLocation()
     */
    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * One-shot mode: the first fix stops and destroys the client, and is still delivered, as null
     * when it failed.
     */
    public AMapLocationService onlyOnce() {
        onlyOnce = true;
        return this;
    }

    /**
     * Continuous high-accuracy mode with reverse-geocoded addresses: a fix every 2000 ms, network
     * requests timing out after 5000 ms, and cached fixes allowed. setLocationProtocol is a static
     * call, so it applies to every client in the process, not only this option.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mOption.setGpsFirst(false);// 设置是否gps优先
        mOption.setHttpTimeOut(5000);// 设置网络请求超时时间
        mOption.setInterval(2000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置是否单次定位
        mOption.setOnceLocationLatest(false);// 设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求的协议
        mOption.setSensorEnable(false);// 设置是否使用传感器

        mOption.setWifiScan(true); // 设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置是否使用缓存定位
        return mOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Set just before the callback runs, so if the callback itself throws, the catch block
        // does not report a second, null result.
        boolean delivered = false;
        try {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Teardown happens before the callback, so a one-shot client is released even when
                // no listener is set.
                if (onlyOnce) {
                    locationClient.stopLocation();
                    destroyLocation();
                }
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                Place place = new Place();
                place.setAddress(aMapLocation.getAddress());
                place.setLatitude(latLng.latitude);
                place.setLongitude(latLng.longitude);
                place.setProvince(aMapLocation.getProvince());
                place.setCity(aMapLocation.getCity());
                place.setDistrict(aMapLocation.getDistrict());
                place.setStreet(aMapLocation.getStreet());
                if (place.getCity() != null && place.getCity().endsWith("市")) {
                    // 将“北京市”这样的城市变成“北京”
                    place.setSimpleCity(place.getCity().substring(0, place.getCity().length() - 1));
                }
                if (onGetAMapLocationListener != null) {
                    delivered = true;
                    onGetAMapLocationListener.onResult(place);
                }
            } else if (aMapLocation == null || onlyOnce) {
                // A null fix, or a failed one in one-shot mode, yields a null result. The client is
                // destroyed only when a listener is set; otherwise it keeps running. A failed fix in
                // continuous mode is skipped, and the client goes on locating.
                if (onGetAMapLocationListener != null) {
                    onGetAMapLocationListener.onResult(null);
                    destroyLocation();
                }
            }
        } catch (Exception e) {
            // Any exception while building or delivering the Place ends up here. A listener that
            // has not yet had a result gets null and the client is destroyed, even in continuous
            // mode.
            e.printStackTrace();
            if (onGetAMapLocationListener != null && !delivered) {
                onGetAMapLocationListener.onResult(null);
                destroyLocation();
            }
        }
    }

    /**
     * Replaces the callback used for later fixes; it returns this for chaining.
     */
    public AMapLocationService setOnGetAMapLocationListener(OnGetAMapLocationListener onGetAMapLocationListener) {
        this.onGetAMapLocationListener = onGetAMapLocationListener;
        return this;
    }
}
