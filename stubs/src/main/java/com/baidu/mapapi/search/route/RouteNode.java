// Stand-in for a point of a Baidu route line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    LatLng location;
    String title;

    public LatLng getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }
}
