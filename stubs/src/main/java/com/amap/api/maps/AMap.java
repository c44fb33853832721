// Stand-in for the AMap 3D map SDK's map controller. There is no renderer: it keeps the map's state
// (camera, markers, polylines, circles, map type, traffic, settings) and calls the listeners the
// way the SDK does (later, on the main thread), so the screens run.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Overlays overlays = new Overlays();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    AMap(View view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, view.getWidth(), view.getHeight());
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(moved);
                    onCameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, duration);
        }
    }

    public final Marker addMarker(MarkerOptions options) {
        return overlays.addMarker(options);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return overlays.addPolyline(options);
    }

    public final Circle addCircle(CircleOptions options) {
        return overlays.addCircle(options);
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        return overlays.markers();
    }

    public final void clear() {
        overlays.clear();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Custom styles only change how the map is drawn. */
    public void setMapCustomEnable(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public float getScalePerPixel() {
        return Projection.scalePerPixel(camera);
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** No map POIs are drawn, so none are tapped. */
    public final void setOnPOIClickListener(OnPOIClickListener listener) {
    }

    /** No info windows are drawn, so they are never clicked. */
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /** No info windows are drawn. */
    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** The map has nothing to load: it reports loaded right after. */
    public final void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    /** The snapshot is a blank bitmap the size of the map, as nothing is drawn. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 0);
            }
        });
    }

    /**
     * A tap on the map view at a pixel, as the SDK reports it: the topmost visible marker within
     * 30 pixels gets a marker click, otherwise the map gets a click at that point. (No map POIs are
     * drawn, so none are tapped.)
     */
    void tap(float x, float y) {
        List<Marker> markers = overlays.markers();
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null) {
                Point p = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= 30) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
