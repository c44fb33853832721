/*
 * Shifts a latitude and longitude by an offset that delta builds from two polynomial-and-sine
 * series, transformLat and transformLon. The series are evaluated relative to 35° N, 105° E and
 * scaled into degrees at the point's latitude. gps84_To_Gcj02 adds the offset and gcj_To_Gps84
 * subtracts it; both first apply the same rectangular bounds test in outOfChina and pass any point
 * outside it through. Every method is static and keeps no state.
 */
package com.telmenex.klcservice.util;

import com.amap.api.maps.model.LatLng;

/**
 * Converts between WGS-84 (what the terminals and GPS report) and GCJ-02 (what AMap draws).
 * Points outside China need no conversion and come back unchanged.
 */
public class CoordinateHelper {

    private static final double PI = Math.PI;
    /**
     * A and EE are used only in delta, where they scale the raw offsets to degrees for the given
     * latitude.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng gps84_To_Gcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new LatLng(lat, lon);
        }
        double[] d = delta(lat, lon);
        return new LatLng(lat + d[0], lon + d[1]);
    }

    /**
     * The inverse is approximate: the offset is taken at the GCJ-02 point itself.
     */
    public static LatLng gcj_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new LatLng(lat, lon);
        }
        double[] d = delta(lat, lon);
        return new LatLng(lat - d[0], lon - d[1]);
    }

    private static boolean outOfChina(double lat, double lon) {
        // This is a plain longitude and latitude box: a point at 48.85, 2.35 has a longitude below
        // 72.004, so it is returned unchanged.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // dLon is also divided by the cosine of the latitude, so one raw offset spans more degrees
        // of longitude farther from the equator.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
