// Stand-in for the AMap navigation SDK's calculated route model (the stand-in navigator never
// calculates one).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {

    public int getAllTime() {
        return 0;
    }

    public int getAllLength() {
        return 0;
    }

    public int getTollCost() {
        return 0;
    }

    public List<NaviLatLng> getCoordList() {
        return new ArrayList<>();
    }
}
