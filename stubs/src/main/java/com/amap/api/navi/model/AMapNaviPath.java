// Stand-in for the AMap navigation SDK's calculated route model: the points, length (m) and time
// (s) the stand-in navigator computed; no tolls.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime) {
        this.coordList = coordList;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getTollCost() {
        return 0;
    }

    public List<NaviLatLng> getCoordList() {
        return new ArrayList<>(coordList);
    }
}
