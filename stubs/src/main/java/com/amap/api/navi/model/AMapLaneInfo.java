// Stand-in for the AMap navigation SDK's lane information model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
