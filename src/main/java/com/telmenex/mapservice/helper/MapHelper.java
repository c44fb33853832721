/*
 * Keeps the map from being too far zoomed out. resetMapZoom with one argument moves the camera to
 * level 16 only when the current zoom is below that, and leaves closer zoom levels alone.
 */
package com.telmenex.mapservice.helper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;

/**
 * 地图操作辅助类
 */
public class MapHelper {
    public final static String TAG = "MapHelper";

    //最小缩放等级16
    private static final int ORG_ZOOM = 16;

    /**
     * 如果地图缩放等级小于16，则重置为16
     *
     * @param aMap
     */
    public static void resetMapZoom(AMap aMap) {
        if (aMap != null && aMap.getCameraPosition().zoom < ORG_ZOOM) {
            resetMapZoom(aMap, ORG_ZOOM);
        }
    }

    /**
     * 重置缩放等级
     *
     * @param aMap
     * @param zoom
     */
    public static void resetMapZoom(AMap aMap, int zoom) {
        if (aMap != null) {
            // moveCamera jumps straight to the given level, with no animation.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }
}
