// Part of the AMap map stand-in (no SDK class): the markers, polylines and circles a stand-in map holds.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Overlays {
    private final List<Object> items = new ArrayList<>();

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        items.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        items.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        items.add(circle);
        return circle;
    }

    public List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Marker) {
                markers.add((Marker) item);
            }
        }
        return markers;
    }

    public void clear() {
        items.clear();
    }

    void remove(Object item) {
        items.remove(item);
    }
}
