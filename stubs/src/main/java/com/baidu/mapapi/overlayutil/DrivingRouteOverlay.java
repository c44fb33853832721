// Stand-in for DrivingRouteOverlay of the Baidu map SDK's overlay utilities: puts a driving route
// on a map as a line through its steps with start and end markers, and fits the map to it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    /** A tap on a route marker is not consumed. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * Joins only each step's entrance and exit points, whereas the SDK's overlay draws the line
     * through each step's way points, so a step's bends come out as one straight segment here.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        if (line != null) {
            for (DrivingRouteLine.DrivingStep step : line.getAllStep()) {
                if (step.getEntrace() != null) {
                    points.add(step.getEntrace().getLocation());
                }
                if (step.getExit() != null) {
                    points.add(step.getExit().getLocation());
                }
            }
        }
        return points;
    }

    public final void addToMap() {
        removeFromMap();
        List<LatLng> points = points();
        if (points.size() < 2) {
            return;
        }
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker())));
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points)));
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        List<LatLng> points = points();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
