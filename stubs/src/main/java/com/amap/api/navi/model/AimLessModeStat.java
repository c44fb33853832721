// Stand-in for the AMap navigation SDK's cruise-mode statistics model (never delivered: no navigation engine).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
