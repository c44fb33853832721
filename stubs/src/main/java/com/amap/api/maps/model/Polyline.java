// Stand-in for the AMap map SDK's polyline: nothing is drawn; it keeps its points.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Overlays overlays;
    private final List<LatLng> points;

    Polyline(Overlays overlays, PolylineOptions options) {
        this.overlays = overlays;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        overlays.remove(this);
    }
}
