// Stand-in for the AMap navigation SDK's navigation information model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class NaviInfo {
}
