// Stand-in for the AMap map SDK's circle: nothing is drawn; it keeps its centre and radius.
package com.amap.api.maps.model;

public final class Circle {
    private final Overlays overlays;
    private LatLng center;
    private double radius;

    Circle(Overlays overlays, CircleOptions options) {
        this.overlays = overlays;
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        overlays.remove(this);
    }
}
