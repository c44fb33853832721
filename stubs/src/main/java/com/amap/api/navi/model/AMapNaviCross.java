// Stand-in for the AMap navigation SDK's junction image model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
