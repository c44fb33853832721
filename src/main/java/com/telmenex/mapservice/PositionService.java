/*
 * Wraps one location client set up for high accuracy with addresses, GPS, BD09LL coordinates, and
 * a 5000 ms timeout and scan span. Callers build it with a context and a listener, optionally call
 * onlyOnce, and then call requestMyLocation. Fixes arrive in onReceiveLocation, which turns each
 * good one into a Place and publishes the position to a shared static field that other classes
 * read. Calling stop ends continuous locating.
 */
package com.telmenex.mapservice;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.logex.Log;

/**
 * Receives fixes from the Baidu location client and reports each good one as a Place. It also
 * stores the latest good fix in MapService.myLocation.
 */
public class PositionService implements BDLocationListener {
    /**
     * When set, the first callback stops the client whether or not that fix succeeded.
     */
    private boolean onlyOnce;
    private LocationClient locationClient;
    private OnGetLocationResultListener listener;

    public interface OnGetLocationResultListener {
        void onResult(Place place);
    }

    public PositionService(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setTimeOut(5000);
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
    }

    public PositionService(Context context, OnGetLocationResultListener listener) {
        this(context);
        this.listener = listener;
    }

    public PositionService setOnGetLocationResultListener(OnGetLocationResultListener listener) {
        this.listener = listener;
        return this;
    }

    public PositionService onlyOnce() {
        this.onlyOnce = true;
        return this;
    }

    public void requestMyLocation() {
        // Does nothing while the client is already running, so repeated calls do not restart
        // locating. After an onlyOnce stop, a new call starts it again.
        if (!locationClient.isStarted()) {
            locationClient.start();
            locationClient.requestLocation();
        }
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        try {
            if (onlyOnce) {
                locationClient.stop();
            }
            int locType = bdLocation.getLocType();
            // Only GPS, network, offline and cached fixes count as success. Every other location
            // type is treated as a failure.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                // A failed fix has no position: a one-shot request ends with null, while continuous
                // locating waits for the next fix.
                if (onlyOnce) {
                    listener.onResult(null);
                }
                return;
            }
            LatLng target = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapService.myLocation = target;

            Place place = new Place();

            place.setAddress(bdLocation.getAddrStr());
            place.setLatitude(target.latitude);
            place.setLongitude(target.longitude);
            place.setProvince(bdLocation.getProvince());
            place.setCity(bdLocation.getCity());
            place.setDistrict(bdLocation.getDistrict());
            place.setStreet(bdLocation.getStreet());

            // Strips a trailing 市 to fill the short city name, so 北京市 becomes 北京. Cities without
            // that suffix leave the short name unset.
            if (place.getCity() != null && place.getCity().endsWith("市")) {
                place.setSimpleCity(place.getCity().substring(0, place.getCity().length() - 1));
            }

            listener.onResult(place);

            Log.i("position result:", place.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResult(null);
        }
    }
}
