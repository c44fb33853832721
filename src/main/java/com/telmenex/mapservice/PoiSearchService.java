/*
 * Runs a nearby keyword search around a point and hands the hits to a listener as a list of Place
 * objects. Each call to searchNearBy creates its own search object, and that object's result
 * callback destroys it once the result arrives. The listener is kept in a field, so a second call
 * made before the first result arrives replaces the listener that both results go to.
 */
package com.telmenex.mapservice;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;

public class PoiSearchService {
    public interface OnSearchNearByResultListener {
        void onResult(ArrayList<Place> places);
    }

    private OnSearchNearByResultListener searchNearByResultListener;

    private PoiSearchService() {

    }

    public static PoiSearchService newInstance() {
        return new PoiSearchService();
    }

    public void searchNearBy(String keywords, int scopeKm,
                             double centerLatitude, double centerLongitude,
                             OnSearchNearByResultListener listener) {
        // Stored before the search starts because the result arrives later, through the anonymous
        // callback that reads this field.
        searchNearByResultListener = listener;
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // With a null listener nothing is parsed, but the search object is still
                // destroyed.
                if (searchNearByResultListener != null) {
                    parseResult(poiResult);
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        PoiNearbySearchOption option = new PoiNearbySearchOption()
                .keyword(keywords)
                .location(new LatLng(centerLatitude, centerLongitude))
                .radius(scopeKm)
                .sortType(PoiSortType.comprehensive);
        poiSearch.searchNearby(option);
    }

    private void parseResult(PoiResult poiResult) {
        // A null result or any error code reports null to the listener rather than an empty list.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            ArrayList<Place> targetList = new ArrayList<>();
            for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                Place targetItem = new Place();
                targetItem.setCoordinateType(BNRoutePlanNode.CoordinateType.BD09LL);
                targetItem.setTitle(poiInfo.name);
                targetItem.setAddress(poiInfo.address);
                // A hit without a location leaves latitude and longitude unset on that Place.
                if (poiInfo.location != null) {
                    targetItem.setLatitude(poiInfo.location.latitude);
                    targetItem.setLongitude(poiInfo.location.longitude);
                }
                // The uid and phone number travel in an extras bundle under the keys uid and
                // phone.
                Bundle bundle = new Bundle();
                bundle.putString("uid", poiInfo.uid);
                bundle.putString("phone", poiInfo.phoneNum);
                targetItem.setPoiExtra(bundle);
                targetList.add(targetItem);
            }
            searchNearByResultListener.onResult(targetList);
        } else {
            searchNearByResultListener.onResult(null);
        }
    }
}
