// Stand-in for the AMap navigation SDK's navigation view listener (the view stand-in never calls it).
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();
}
