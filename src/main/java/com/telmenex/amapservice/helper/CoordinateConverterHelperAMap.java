package com.telmenex.amapservice.helper;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.telmenex.klcservice.util.CoordinateHelper;

/**
 * Converts coordinates into the ones AMap draws (GCJ-02).
 */
public class CoordinateConverterHelperAMap {

    /**
     * A GPS (WGS-84) point as AMap shows it.
     */
    public static LatLng gpsToAMap(Context context, LatLng gps) {
        return CoordinateHelper.gps84_To_Gcj02(gps.latitude, gps.longitude);
    }
}
