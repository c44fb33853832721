// Stand-in for the AMap navigation SDK's navigator. There is no road network here: a route is the
// straight line from the start through the way points to the end, its length by the haversine
// formula and its time at a fixed plain speed of its kind (walk 5, ride 15, drive 40 km/h). It is
// reported later on the main thread like the SDK does: a multiple-route drive strategy (10 and up)
// through onCalculateMultipleRoutesSuccess, every other route through onCalculateRouteSuccess.
// Nothing is navigated.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double WALK_SPEED_KMH = 5;
    private static final double RIDE_SPEED_KMH = 15;
    private static final double DRIVE_SPEED_KMH = 40;
    private static final int FIRST_MULTIPLE_ROUTE_STRATEGY = 10;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private AMapNaviPath naviPath;
    private int nextRouteId = 12;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Like the SDK, a new listener is told later on the main thread that the navigator is ready. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitNaviSuccess();
                }
            });
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return reportLater(route(WALK_SPEED_KMH, from, new ArrayList<NaviLatLng>(), to), false);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return reportLater(route(RIDE_SPEED_KMH, from, new ArrayList<NaviLatLng>(), to), false);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return reportLater(route(DRIVE_SPEED_KMH, from.get(0), wayPoints, to.get(0)), strategy >= FIRST_MULTIPLE_ROUTE_STRATEGY);
    }

    /** Avoidances cannot change a straight line: only whether several routes are asked for tells. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return multipleRoute ? FIRST_MULTIPLE_ROUTE_STRATEGY : 0;
    }

    /** The route calculated or selected last, or null. */
    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** The routes of the last multiple-route calculation by their ids. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) {
            return false;
        }
        naviPath = paths.get(routeId);
        return true;
    }

    public boolean startNavi(int naviType) {
        return false;
    }

    public void pauseNavi() {
    }

    public void stopNavi() {
    }

    public void destroy() {
        listeners.clear();
        paths.clear();
        naviPath = null;
    }

    private static AMapNaviPath route(double speedKmh, NaviLatLng from, List<NaviLatLng> wayPoints, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from);
        points.addAll(wayPoints);
        points.add(to);
        double meters = 0;
        for (int i = 1; i < points.size(); i++) {
            meters += haversine(points.get(i - 1), points.get(i));
        }
        return new AMapNaviPath(points, (int) Math.round(meters), (int) Math.round(meters / (speedKmh / 3.6)));
    }

    private static double haversine(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    /** The route is kept and its listeners told later on the main thread, like the SDK does. */
    private boolean reportLater(final AMapNaviPath path, final boolean multiple) {
        paths.clear();
        naviPath = path;
        final int routeId = nextRouteId++;
        if (multiple) {
            paths.put(routeId, path);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (multiple) {
                        listener.onCalculateMultipleRoutesSuccess(new int[]{routeId});
                    } else {
                        listener.onCalculateRouteSuccess();
                    }
                }
            }
        });
        return true;
    }
}
