// Stand-in for the AMap navigation SDK's route overlay: nothing is drawn.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setWayPointBitmap(Bitmap bitmap) {
    }

    public void setWidth(float width) {
    }

    public void setTrafficLine(boolean enabled) {
    }

    public void setZindex(int zIndex) {
    }

    public void addToMap(int[] colors, int[] indexes) {
    }

    /**
     * The camera stays put; the SDK moves it to fit the route.
     */
    public void zoomToSpan(int padding) {
    }

    public void removeFromMap() {
    }
}
