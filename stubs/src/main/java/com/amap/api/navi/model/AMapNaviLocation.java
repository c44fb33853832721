// Stand-in for the AMap navigation SDK's navigation location model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
