// Stand-in for the AMap map SDK's camera change factory. Fitting bounds uses Web Mercator with
// 256-pixel tiles, like the SDK.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(target, Projection.clampZoom(zoom), c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, Projection.clampZoom(zoom), c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** The bounds are fitted into the map less the given margins (pixels). */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                double x1 = Projection.worldX(bounds.southwest.longitude, 0);
                double x2 = Projection.worldX(bounds.northeast.longitude, 0);
                double y1 = Projection.worldY(bounds.northeast.latitude, 0);
                double y2 = Projection.worldY(bounds.southwest.latitude, 0);
                LatLng center = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2, 0);
                float zoom = c.zoom;
                int w = width - left - right;
                int h = height - top - bottom;
                if (w > 0 && h > 0) {
                    double zx = x2 > x1 ? Math.log(w / (x2 - x1)) / Math.log(2) : Projection.MAX_ZOOM;
                    double zy = y2 > y1 ? Math.log(h / (y2 - y1)) / Math.log(2) : Projection.MAX_ZOOM;
                    zoom = Projection.clampZoom((float) Math.min(zx, zy));
                }
                return new CameraPosition(center, zoom, c.tilt, c.bearing);
            }
        });
    }
}
