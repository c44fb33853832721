package com.telmenex.amapservice.helper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;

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
}
