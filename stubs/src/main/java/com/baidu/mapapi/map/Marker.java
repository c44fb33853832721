// Stand-in for the Baidu map SDK's marker: position, icon, title, rotation and extra info.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float rotate;

    public LatLng getPosition() {
        return position;
    }

    /**
     * This only stores the value: the SDK's marker also moves on the map, but nothing is drawn
     * here.
     */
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

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
