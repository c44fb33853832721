package com.telmenex.amapservice.helper;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.telmenex.amapservice.service.AMapLocationService;

/**
 * Common map set-up of the screens that show places on an AMap.
 */
public class AMapHelper {

    /**
     * Plain map: no zoom buttons, compass or location button, and no rotating or tilting.
     */
    public static void initAMapUISetting(AMap aMap) {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * The home map: the plain settings and the custom style.
     */
    public static void setHomeStyle(AMap aMap, Context context) {
        initAMapUISetting(aMap);
        setAMapCustomStyleFile(aMap, context);
    }

    /**
     * Turns the custom map style on. The app ships no style file, so the map keeps the standard look.
     */
    public static void setAMapCustomStyleFile(AMap aMap, Context context) {
        aMap.setMapCustomEnable(true);
    }

    /**
     * Shows the whole of China.
     */
    public static void move2China(AMap aMap) {
        LatLngBounds china = new LatLngBounds.Builder()
                .include(new LatLng(18.0, 73.5))
                .include(new LatLng(53.6, 135.1))
                .build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(china, 0));
    }

    /**
     * One fix of the person's location, handed to the listener.
     */
    public static void location2Person(Context context, AMapLocationService.OnGetAMapLocationListener listener) {
        new AMapLocationService(context, listener).onlyOnce().startLocation();
    }
}
