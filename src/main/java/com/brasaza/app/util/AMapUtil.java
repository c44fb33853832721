/*
 * Frames and centres AMap cameras on one or two Place positions, pads coordinate bounds, drops
 * markers with a bounce and formats straight-line distances. The four-argument setAllPointsInMap
 * is the entry point for camera framing. It tests both places with isLatLngValid and then either
 * fits both into view through the private overload and getLatLngBounds, centres on the single
 * valid one at zoom 16, or hands off to AMapHelper.move2China. Throughout, a latitude or longitude
 * of exactly 0 counts as missing, both for camera moves and for the distance formatters.
 */
package com.brasaza.app.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.animation.BounceInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AMapUtil {

    /**
     * 根据所有的经纬度求坐标的包络线
     */
    public static LatLngBounds computeBounds(ArrayList<LatLng> positions) {
        // A null or empty list yields null rather than bounds, so callers must check the result
        // before building a camera update from it.
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        // Seeding min and max from the first point avoids sentinel values; the loop then visits
        // that point again, which changes nothing.
        double minMapLatitude = positions.get(0).latitude, maxMapLatitude = positions.get(0).latitude;
        double minMapLongitude = positions.get(0).longitude, maxMapLongitude = positions.get(0).longitude;
        double minLatitude = 0, maxLatitude = 0;
        double minLongitude = 0, maxLongitude = 0;
        for (LatLng latLng : positions) {
            minMapLatitude = Math.min(minMapLatitude, latLng.latitude);
            maxMapLatitude = Math.max(maxMapLatitude, latLng.latitude);
            minMapLongitude = Math.min(minMapLongitude, latLng.longitude);
            maxMapLongitude = Math.max(maxMapLongitude, latLng.longitude);

        }
        // Each axis is widened on both sides by 10% of its own span. Example: latitudes 30 and 31
        // give an offset of 0.1 and a range of 29.9 to 31.1. Longitudes 120 to 122 give an offset
        // of 0.2 and a range of 119.8 to 122.2. A single point has zero span, so it gets no
        // padding.
        double offset = (maxMapLatitude - minMapLatitude) * 0.1;
        minLatitude = minMapLatitude - offset;
        maxLatitude = maxMapLatitude + offset;

        offset = (maxMapLongitude - minMapLongitude) * 0.1;
        minLongitude = minMapLongitude - offset;
        maxLongitude = maxMapLongitude + offset;

        // Including only the four padded corners is enough for the builder to span the whole
        // rectangle.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(new LatLng(minLatitude, minLongitude))
                .include(new LatLng(minLatitude, maxLongitude))
                .include(new LatLng(maxLatitude, minLongitude))
                .include(new LatLng(maxLatitude, maxLongitude));
        return boundsBuilder.build();
    }

    /**
     * @see AMapUtil#computeBounds(ArrayList)
     */
    @Deprecated
    public static LatLngBounds computeDefaultBounds(ArrayList<LatLng> positions) {
        // Unlike computeBounds, this adds no padding, and an empty list is not turned into null
        // but goes straight to build.
        if (positions == null) {
            return null;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : positions) {
            boundsBuilder.include(latLng);
        }
        return boundsBuilder.build();
    }

    /**
     * 执行动画
     */
    public static void runDropAnimation(final Marker marker) {
        // The marker is made visible, lifted 0.01 degrees of latitude north, then animated back to
        // its recorded position with a bounce over 1000 ms. Because the position is captured
        // before the lift, the animation lands on the original spot.
        marker.setVisible(true);
        final LatLng latLng = marker.getPosition();
        Marker mApp = marker;
        LatLng latLng1 = new LatLng(latLng.latitude + 0.01, latLng.longitude);
        mApp.setPosition(latLng1);
        TranslateAnimation translateAnimation = new TranslateAnimation(latLng);
        translateAnimation.setInterpolator(new BounceInterpolator());
        translateAnimation.setDuration(1000);
        mApp.setAnimation(translateAnimation);
        mApp.startAnimation();
    }

    /**
     * No zero check is done here, unlike isLatLngValid, so a report at 0,0 converts without
     * complaint.
     */
    @NonNull
    public static LatLng parseLatLng(@NonNull LocationReport place) {
        return new LatLng(place.getLatitude(), place.getLongitude());
    }

    public static void setAllPointsInMap(TextureMapView textureMapView, Place locationReportNow, Place locationReportBefore, boolean needMgr2China) {
        // Branches are tried in order. If both places are valid, both points are framed; if
        // exactly one is valid, the camera centres on it. If both are invalid, the country-wide
        // view is shown only when needMgr2China is true; otherwise the camera is left alone.
        if (AMapUtil.isLatLngValid(locationReportBefore) && AMapUtil.isLatLngValid(locationReportNow)) {///都不为空的时候
            AMapUtil.setAllPointsInMap(textureMapView, locationReportNow, locationReportBefore);///就框选出来两个点
        } else if (AMapUtil.isLatLngValid(locationReportBefore) && !AMapUtil.isLatLngValid(locationReportNow)) {///只有locationReportBefore有效的时候
            // A null map from the view skips the move silently.
            AMap aMap = textureMapView.getMap();
            if (aMap != null)
                AMapUtil.setOnePointInCenter(aMap, locationReportBefore);///这个时候只能是中心对齐
        } else if (!AMapUtil.isLatLngValid(locationReportBefore) && AMapUtil.isLatLngValid(locationReportNow)) {///只有locationReportNow有效的时候
            AMap aMap = textureMapView.getMap();
            if (aMap != null)
                AMapUtil.setOnePointInCenter(aMap, locationReportNow);///这个时候只能是中心对齐
        } else if (!AMapUtil.isLatLngValid(locationReportBefore) && !AMapUtil.isLatLngValid(locationReportNow) && needMgr2China) {///都无效的时候
            AMap aMap = textureMapView.getMap();
            if (aMap != null)
                AMapHelper.move2China(aMap);///显示整个中国
        }
    }

    private static void setAllPointsInMap(TextureMapView textureMapView, Place locationReportNow, Place locationReportBefore) {
        AMap aMap = textureMapView.getMap();
        // The camera jumps without animation, fitting both points with 32 dp of padding converted
        // to pixels for the view's density. This is only reached when both places are valid, so
        // the bounds always hold two points.
        if (aMap != null)
            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(getLatLngBounds(locationReportNow, locationReportBefore),
                            SystemUtil.INSTANCE.dip2px(textureMapView.getContext(), 32)));
    }

    private static void setOnePointInCenter(AMap aMap, Place location) {
        // Every single-point centring in this class uses zoom 16; this one animates the camera
        // there.
        if (!AMapUtil.isLatLngValid(location))
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    public static void setPointInCenterAnimate(AMap aMap, Place location) {
        if (!AMapUtil.isLatLngValid(location))
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    public static void setPointInCenter(AMap aMap, Place location) {
        // Same checks and zoom as the animated version, but moveCamera jumps to the point at once.
        if (!AMapUtil.isLatLngValid(location))
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    public static void setPointInCenterAnimate(AMap aMap, LocationReport location) {
        // Overload for LocationReport, using the matching isLatLngValid check before animating to
        // zoom 16.
        if (!AMapUtil.isLatLngValid(location))
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * The extra list is added only when it holds more than two points. A list of one or two points
     * is ignored, and only the valid places are framed.
     */
    @Deprecated
    @NonNull
    private static LatLngBounds getLatLngBounds(Place locationReportNow, Place locationReportBefore, ArrayList<LatLng> mLatLngs) {
        // 构造 LatLngBounds
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        if (isLatLngValid(locationReportBefore)) {
            b.include(new LatLng(locationReportBefore.getLatitude(), locationReportBefore.getLongitude()));
        }
        if (isLatLngValid(locationReportNow)) {
            b.include(new LatLng(locationReportNow.getLatitude(), locationReportNow.getLongitude()));
        }
        if (!Util.INSTANCE.isNullOrEmpty(mLatLngs) && mLatLngs.size() > 2) {
            for (LatLng latLng : mLatLngs) {
                b.include(latLng);
            }
        }

        return b.build();
    }

    /**
     * Each place is included only if it is valid, so whether the bounds hold two, one or no points
     * depends on the caller's checks.
     */
    @NonNull
    private static LatLngBounds getLatLngBounds(Place locationReportNow, Place locationReportBefore) {
        // 构造 LatLngBounds
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        if (isLatLngValid(locationReportBefore)) {
            b.include(new LatLng(locationReportBefore.getLatitude(), locationReportBefore.getLongitude()));
        }
        if (isLatLngValid(locationReportNow)) {
            b.include(new LatLng(locationReportNow.getLatitude(), locationReportNow.getLongitude()));
        }
        return b.build();
    }

    public static boolean isLatLngValid(LocationReport location) {
        // Zero in either coordinate marks the location as unset, so a point lying exactly on the
        // equator or the prime meridian is rejected as well.
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    public static boolean isLatLngValid(Place location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }


    public static String getDistanceNokm(LatLng LatLng1, LatLng latLng2) {
        // Returns kilometres with no unit and at most one decimal place. It returns "--" for a
        // null point, a zero coordinate, or any exception thrown during the calculation.
        try {
            if (LatLng1 == null || latLng2 == null) {
                return "--";
            } else if (LatLng1.latitude == 0 || LatLng1.longitude == 0 || latLng2.latitude == 0 || latLng2.longitude == 0) {
                return "--";
            } else {
                // The line distance is in metres, and dividing by 1000 gives kilometres. So 1234 m
                // becomes 1.234 and formats as "1.2", while 2000 m formats as "2" because the
                // optional digit drops the trailing zero.
                float distanceKm = AMapUtils.calculateLineDistance(LatLng1, latLng2) / 1000;
                DecimalFormat format = new DecimalFormat("#.#");
                return format.format(distanceKm);
            }
        } catch (Exception e) {

            return "--";
        }

    }

    /**
     * Returns an empty string for a null point or a zero coordinate. Otherwise the unit is picked
     * from the raw distance before any rounding.
     */
    @SuppressLint("DefaultLocale")
    public static String getDistance(LatLng LatLng1, LatLng latLng2) {
        if (LatLng1 == null || latLng2 == null) {
            return "";
        }
        if (LatLng1.latitude == 0 || LatLng1.longitude == 0 || (latLng2.latitude == 0 || latLng2.longitude == 0)) {
            return "";
        } else {
            double distance = AMapUtils.calculateLineDistance(LatLng1, latLng2);
            // At 1000 m or more the result is kilometres with up to one decimal: 1500 m gives
            // "1.5km" and 2000 m gives "2km".
            if (distance >= 1000) {//不小于1公里
                DecimalFormat format = new DecimalFormat("#.#");
                String format1 = format.format(distance / 1000);
                return String.format("%skm", format1);
            }
            // Below 1000 m whole metres are shown. Because the branch is chosen before rounding,
            // 999.6 m formats as "1000m" rather than switching to km.
            DecimalFormat format = new DecimalFormat("#");
            String format1 = format.format(distance);
            return String.format("%sm", format1);
        }
    }

}
