// Stand-in for the Baidu route search's walking result (this app asks for none; nothing is found).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    public List<Object> getRouteLines() {
        return null;
    }
}
