// Stand-in for the Baidu map SDK's line options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private boolean visible = true;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /**
     * Ignored here, as is width below; the SDK colours the line with it.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay create() {
        Polyline line = new Polyline();
        line.points = new ArrayList<>(points);
        line.visible = visible;
        return line;
    }
}
