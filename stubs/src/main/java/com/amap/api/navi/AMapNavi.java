// Stand-in for the AMap navigation SDK's navigator: there is no navigation engine here, so no
// route is ever calculated (listeners get onCalculateRouteFailure) and nothing is navigated.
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
    /** Error code given to onCalculateRouteFailure: no navigation engine. */
    private static final int ERROR_NO_ENGINE = -1;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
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
        return failLater();
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return failLater();
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return failLater();
    }

    /** The strategy only matters to a route calculation, which never happens here. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return 0;
    }

    /** No route was calculated. */
    public AMapNaviPath getNaviPath() {
        return null;
    }

    /** No route was calculated. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>();
    }

    public boolean selectRouteId(int routeId) {
        return false;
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
    }

    /** The request is answered like the SDK does, later on the main thread: here with a failure. */
    private boolean failLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(ERROR_NO_ENGINE);
                }
            }
        });
        return true;
    }
}
