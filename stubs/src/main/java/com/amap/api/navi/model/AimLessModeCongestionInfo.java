// Stand-in for the AMap navigation SDK's cruise-mode congestion information model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
