// Stand-in for the AMap navigation SDK's traffic facility model (never delivered: no navigation
// engine).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
