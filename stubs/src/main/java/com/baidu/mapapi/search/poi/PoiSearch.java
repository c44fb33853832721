// Stand-in for the Baidu POI search. It answers from the AMap stand-ins' place table ("amap.places"):
// places whose title or address holds the keyword, near a point (within the radius), in a city or
// in a box, a page at a time; results arrive later on the main thread.
package com.baidu.mapapi.search.poi;

import com.amap.api.services.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private interface Filter {
        boolean accept(PlaceTable.Entry entry);
    }

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        return search(option.keyword, option.pageNum, option.pageCapacity, new Filter() {
            @Override
            public boolean accept(PlaceTable.Entry e) {
                return option.location != null
                        && e.distanceTo(option.location.latitude, option.location.longitude) <= option.radius;
            }
        });
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        return search(option.keyword, option.pageNum, option.pageCapacity, new Filter() {
            @Override
            public boolean accept(PlaceTable.Entry e) {
                return option.city == null || option.city.isEmpty() || e.city.contains(option.city)
                        || option.city.contains(e.city) && !e.city.isEmpty();
            }
        });
    }

    public boolean searchInBound(final PoiBoundSearchOption option) {
        return search(option.keyword, option.pageNum, option.pageCapacity, new Filter() {
            @Override
            public boolean accept(PlaceTable.Entry e) {
                return option.bound != null
                        && option.bound.contains(new com.baidu.mapapi.model.LatLng(e.latitude, e.longitude));
            }
        });
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        for (PlaceTable.Entry e : PlaceTable.entries()) {
            if (e.id.equals(option.uid)) {
                PoiInfo poi = Places.poiOf(e);
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.uid = poi.uid;
                result.name = poi.name;
                result.address = poi.address;
                result.location = poi.location;
            }
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Always reports the request as sent, unlike the SDK, which returns false when it cannot start
     * the search. Matching is a plain substring test on the title or address.
     */
    private boolean search(String keyword, int pageNum, int pageCapacity, Filter filter) {
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceTable.Entry e : PlaceTable.entries()) {
            boolean matches = keyword == null || keyword.isEmpty()
                    || e.title.contains(keyword) || e.address.contains(keyword);
            if (matches && filter.accept(e)) {
                found.add(Places.poiOf(e));
            }
        }
        final PoiResult result = new PoiResult();
        result.totalPoiNum = found.size();
        result.currentPageNum = pageNum;
        result.currentPageCapacity = pageCapacity;
        int from = Math.min(found.size(), pageNum * pageCapacity);
        result.pois = new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
        result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        if (result.pois.isEmpty()) {
            result.pois = null;
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
