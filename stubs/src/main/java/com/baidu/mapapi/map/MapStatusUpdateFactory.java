// Stand-in for the Baidu map SDK's camera change factory. A box is fitted into the map view with
// Web Mercator math (256-pixel tiles), as the SDK's map lays it out.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus old, int width, int height) {
                return status;
            }
        });
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus old, int width, int height) {
                return new MapStatus.Builder(old).target(target).build();
            }
        });
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus old, int width, int height) {
                return new MapStatus.Builder(old).target(target).zoom(Projection.clampZoom(zoom)).build();
            }
        });
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus old, int width, int height) {
                return new MapStatus.Builder(old).zoom(Projection.clampZoom(zoom)).build();
            }
        });
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /** Fits the box into width x height pixels of the map (the whole map when 0). */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int boxWidth, final int boxHeight) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus old, int mapWidth, int mapHeight) {
                int width = boxWidth > 0 ? boxWidth : mapWidth;
                int height = boxHeight > 0 ? boxHeight : mapHeight;
                float zoom = old.zoom;
                if (width > 0 && height > 0) {
                    double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
                    double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
                    double scale = Math.min(width / Math.max(dx, 1e-9), height / Math.max(dy, 1e-9));
                    zoom = Projection.clampZoom((float) (Math.log(scale) / Math.log(2)));
                }
                return new MapStatus.Builder(old).target(bounds.getCenter()).zoom(zoom).build();
            }
        });
    }
}
