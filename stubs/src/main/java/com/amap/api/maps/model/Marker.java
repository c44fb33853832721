// Stand-in for the AMap map SDK's marker: nothing is drawn; it keeps its state on the stand-in map.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {
    private final Overlays overlays;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float rotateAngle;
    private float zIndex;
    private boolean visible;
    private boolean flat;
    private Animation animation;

    Marker(Overlays overlays, MarkerOptions options) {
        this.overlays = overlays;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.rotateAngle = options.rotateAngle;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
        this.flat = options.flat;
    }

    public void remove() {
        overlays.remove(this);
    }

    public void destroy() {
        remove();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the set animation like the SDK: start now, and after its duration a translation puts the
     * marker on its target and the end is reported (on the main thread).
     */
    public boolean startAnimation() {
        final Animation running = animation;
        if (running == null) {
            return false;
        }
        if (running.getAnimationListener() != null) {
            running.getAnimationListener().onAnimationStart();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running instanceof TranslateAnimation) {
                    // The marker jumps to the target only once the duration has passed, so
                    // getPosition gives the old point until then; the SDK's marker moves there
                    // gradually over the duration.
                    position = ((TranslateAnimation) running).getTarget();
                }
                if (running.getAnimationListener() != null) {
                    running.getAnimationListener().onAnimationEnd();
                }
            }
        }, running.getDuration());
        return true;
    }
}
