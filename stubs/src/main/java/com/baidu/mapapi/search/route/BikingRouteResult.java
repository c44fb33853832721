// Stand-in for the Baidu route search's biking result (this app asks for none; nothing is found).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {
    public List<Object> getRouteLines() {
        return null;
    }
}
