// Stand-in for the Baidu map SDK's map controller. There is no renderer: it keeps the map's state
// (map status, overlays, my location, map type, traffic, info window) and calls the listeners the
// way the SDK does (later, on the main thread), so the screens run.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status;
    private int mapType;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(View view, BaiduMapOptions options) {
        this.view = view;
        this.mapType = options.mapType;
        this.status = options.mapStatus != null ? options.mapStatus : new MapStatus.Builder().build();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        final MapStatus old = status;
        status = update.change.apply(status, view.getWidth(), view.getHeight());
        final MapStatus moved = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapStatusChangeListener != null) {
                    onMapStatusChangeListener.onMapStatusChangeStart(old);
                    onMapStatusChangeListener.onMapStatusChange(moved);
                    onMapStatusChangeListener.onMapStatusChangeFinish(moved);
                }
            }
        });
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * durationMs is ignored and the new status takes effect at once, where the SDK animates over
     * that time.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, oldest first (not in the SDK; for whoever runs the app). */
    public final List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public final void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * Does nothing here; the SDK shows or hides 3D buildings with it.
     */
    public final void setBuildingsEnabled(boolean enabled) {
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    /**
     * The configuration is ignored here; the SDK uses it to set how the own-location point is
     * drawn.
     */
    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public final void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public final void hideInfoWindow() {
        infoWindow = null;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    /** Nothing is drawn, so nothing on the map is tapped. */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /**
     * The listener is dropped, so map and POI taps never reach it here, unlike the SDK.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }
}
