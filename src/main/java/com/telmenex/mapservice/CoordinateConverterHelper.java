/*
 * Converts coordinates between GPS (WGS84) and Baidu BD09LL with the Baidu map SDK's
 * CoordinateConverter. The GPS-to-BD09LL direction is a direct SDK call, and the reverse direction
 * is approximated by mirroring the SDK's forward shift around the input point.
 */
package com.telmenex.mapservice;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class CoordinateConverterHelper {

    /**
     * 将百度地图BD09LL坐标经度和纬度转化成GPS84坐标
     */
    public static LatLng bd09llToGps(double srcLatitude, double srcLongitude) {
        // The BD09LL input is fed to the converter as GPS so that its forward shift near this
        // point can be measured; for example, latitude 30.000 converting to 30.006 gives
        // 30.000*2-30.006 = 29.994.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(srcLatitude, srcLongitude));
        LatLng dst = converter.convert();
        // apply the GPS-to-BD09LL offset in reverse to approximate the inverse conversion
        double dstLatitude = srcLatitude * 2 - dst.latitude;
        double dstLongitude = srcLongitude * 2 - dst.longitude;
        return new LatLng(dstLatitude, dstLongitude);
    }
    /**
     * 将GPS84坐标转化成BD09LL坐标
     */
    public static LatLng gpsTobd09ll(LatLng src) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(src);
        return converter.convert();
    }


}
