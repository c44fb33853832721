package com.telmenex.mapservice.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * The driving route overlay of the map SDK's overlay utilities, under this library's package.
 */
public class DrivingRouteOverlay extends com.baidu.mapapi.overlayutil.DrivingRouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
