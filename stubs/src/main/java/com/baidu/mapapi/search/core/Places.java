// Part of the Baidu search stand-ins (no SDK class): their answers come from the AMap stand-ins'
// place table, the Java system property "amap.places" (see com.amap.api.services.core.PlaceTable).
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.baidu.mapapi.model.LatLng;

public final class Places {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static PoiInfo poiOf(PlaceTable.Entry entry) {
        PoiInfo poi = new PoiInfo();
        poi.uid = entry.id;
        poi.name = entry.title;
        poi.address = entry.address;
        poi.city = entry.city;
        poi.location = new LatLng(entry.latitude, entry.longitude);
        return poi;
    }

    /** Results arrive later, on the main thread, as the SDK's do. */
    public static void later(Runnable answer) {
        handler.post(answer);
    }
}
