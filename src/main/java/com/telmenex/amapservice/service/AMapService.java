/*
 * Runs AMap searches for the app and reports most results as local broadcasts rather than return
 * values. Nearby and in-city keyword searches share one PoiSearch and one current query, and
 * onPoiSearched answers under the search-results action with a list of Places. Reverse geocoding
 * either goes through the shared GeocodeSearch and the geocoder-result broadcast, or through a
 * per-call GeocodeSearch and a direct listener; both paths build the Place in reg2Place.
 * executeRequestLocation takes a one-shot fix through AMapLocationService, broadcasts it, and can
 * post it to a server.
 */
package com.telmenex.amapservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapService implements PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String TAG = "AMapService";
    private Context context;
    /**
     * The most recent POI query. onPoiSearched compares each result against it, so starting a new
     * search makes results from an earlier one come back as an empty list.
     */
    private PoiSearch.Query query;
    /**
     * Set by executeConvertLatLng(Intent) and read by reg2Place to pick a matching nearby POI
     * title. It keeps its value across later requests.
     */
    private String poiId = "";
    /**
     * username and shouldUpload hold the last values read by executeRequestLocation; that method's
     * callback uses its own copies instead.
     */
    public String username;
    public boolean shouldUpload;
    private PoiSearch poiSearch;
    private GeocodeSearch geocodeSearch;

    public static AMapService newInstance(Context context) {
        return new AMapService(context);
    }

    /**
     * Private, so instances come from newInstance. This object is registered as the shared
     * GeocodeSearch listener; the PoiSearch gets a query and listener only when a search method
     * runs.
     */
    private AMapService(Context context) {
        this.context = context;
        poiSearch = new PoiSearch(context, null);
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void executeStartLocating() {
    }

    public void executeStopLocating() {
    }

    public void executeConvertLatLng(Intent intent) {
        // Missing extras default to 0, so an intent without coordinates reverse-geocodes the point
        // 0,0.
        LatLonPoint latLonPoint = new LatLonPoint(intent.getDoubleExtra("latitude", 0d), intent.getDoubleExtra("longitude", 0d));
        poiId = intent.getStringExtra("poiid");
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Uses its own GeocodeSearch so the result goes to this call's listener rather than to the
     * shared broadcast path. The listener gets null with an empty message when rCode is not 1000.
     * reg2Place still reads the poiId field, so the title is taken from a POI matching the last
     * intent's poiid when one is nearby, else the formatted address.
     */
    public void executeConvertLatLng(final Context context, double latitude, double longitude, final OnRequestCompletedListener<Place> listener) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        Place place = reg2Place(result);
                        listener.onCompleted(place, "");
                    }
                } else {
                    listener.onCompleted(null, "");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        geocodeSearch.getFromLocationAsyn(query);// 发起异步逆地理编码请求
    }

    public void executeSearchNearBy(Intent intent) {
        Place place = intent.getParcelableExtra("place");
        String keyword = intent.getStringExtra("keyword");
        // -1 marks a missing extra and is turned into a 5000 m radius.
        int radius = intent.getIntExtra("radius", -1);
        if (radius == -1) {
            radius = 5000;
        }
        // With no place, no search runs and no results broadcast is sent.
        if (place == null) {
            return;
        }
        // Any keyword mentioning charging or charging piles is replaced by one query combining
        // both terms.
        if (keyword.contains("充电") || keyword.contains("电桩")) {
            keyword = "充电 | 电桩";
        }
        // No type or city is given; the circle set below limits the area, and only the first page
        // of 20 results is requested.
        query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        // The centre is already in AMap coordinates (an AMap fix), like the result coordinates.
        LatLonPoint latLonPoint = new LatLonPoint(place.getLatitude(), place.getLongitude());
        poiSearch.setQuery(query);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(latLonPoint, radius);
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void executeSearchInBounds(Intent intent) {
    }

    public void executeSearchPoiDetails(String uid) {
    }

    public void executeSearchInCity(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        String city = intent.getStringExtra("current_city");
        // Without a city nothing is searched and no results broadcast is sent.
        if (Util.INSTANCE.isNullOrEmpty(city)) {
            try {
                ToastUtil.INSTANCE.showShortToast(context, "未能获取当前城市位置");
            } catch (Exception e) {
                // 可能是因为当前不在主线程执行，使Toast失效。
                Log.e(TAG, "未在主线程调用Toast", e);
            }
            return;
        }
        // The city limits the search; only the page size is set, so the page number keeps its
        // default.
        query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        poiSearch.setQuery(query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void executeSaveRecord(Place place) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        Log.i(TAG, "onPoiSearched: ");
        final ArrayList<Place> placeList = new ArrayList<>();
        // 1000 is AMap's success code. Failure, a null or stale result, and success all send the
        // same action with a list, empty in the first two cases, so a receiver always gets an
        // answer.
        if (rCode != 1000) {
            Intent localIntent = new Intent("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
            localIntent.putExtra("place_list", placeList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            return;
        }
        // A result for an older query is answered with an empty list rather than dropped.
        if (poiResult == null || poiResult.getPois() == null || !poiResult.getQuery().equals(query)) {
            Intent localIntent = new Intent("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
            localIntent.putExtra("place_list", placeList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            return;
        }
        Log.i(TAG, "poi.size = " + poiResult.getQuery() + "," + poiResult.getPageCount() + "," + poiResult.getBound());
        // Each POI becomes a Place with its title, its snippet as the address and coordinates when
        // present, and with its id and phone in a bundle under uid and phone.
        for (PoiItem poiItem : poiResult.getPois()) {
            Place place = new Place();
            place.setTitle(poiItem.getTitle());
            place.setAddress(poiItem.getSnippet());
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            if (latLonPoint != null) {
                place.setLatitude(latLonPoint.getLatitude());
                place.setLongitude(latLonPoint.getLongitude());
            }
            Bundle poiExtra = new Bundle();
            poiExtra.putString("uid", poiItem.getPoiId());
            poiExtra.putString("phone", poiItem.getTel());
            place.setPoiExtra(poiExtra);
            placeList.add(place);
        }

        Intent localIntent = new Intent("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
        localIntent.putExtra("place_list", placeList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.i(TAG, "onPoiItemSearched: ");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a success with a formatted address is broadcast; any other outcome sends nothing on
        // this path.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                Place place = reg2Place(result);
                Intent localIntent = new Intent("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
                localIntent.putExtra("place", place);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }
    }

    /**
     * Expects a result that callers have checked for a formatted address. The title is the nearby
     * POI whose id equals poiId, else the formatted address. The address is street plus number, so
     * street X路 with number 12号 gives X路12号; without a street it falls back to the district.
     */
    private Place reg2Place(RegeocodeResult result) {
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

        // 设置地点
        Place place = new Place();
        List<PoiItem> poiItemList = regeocodeAddress.getPois();
        if (!Util.INSTANCE.isNullOrEmpty(poiItemList)) {
            // 在周边POI中查找与poiId对应的地点
            for (PoiItem poiItem : poiItemList) {
                if (poiId != null && poiId.equals(poiItem.getPoiId())) {
                    place.setTitle(poiItem.getTitle());
                    break;
                }
            }
        }
        if (Util.INSTANCE.isNullOrEmpty(place.getTitle())) {
            // 没有匹配的POI时使用formatAddress作为地点名
            place.setTitle(regeocodeAddress.getFormatAddress());
        }

        // 设置城市
        place.setProvince(regeocodeAddress.getProvince());
        place.setCity(regeocodeAddress.getCity());
        place.setDistrict(regeocodeAddress.getDistrict());

        // 设置街道
        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
        if (streetNumber != null && !Util.INSTANCE.isNullOrEmpty(streetNumber.getStreet())) {
            place.setStreet(streetNumber.getStreet());
            place.setAddress(streetNumber.getStreet() + streetNumber.getNumber());
        } else {
            place.setAddress(regeocodeAddress.getDistrict());
        }

        // 根据query中的LatLonPoint，设置地点的坐标
        RegeocodeQuery regeocodeQuery = result.getRegeocodeQuery();
        // The coordinates come from the query point, so the Place keeps the requested position.
        if (regeocodeQuery != null) {
            LatLonPoint latLonPoint = regeocodeQuery.getPoint();
            if (latLonPoint != null) {
                place.setLatitude(latLonPoint.getLatitude());
                place.setLongitude(latLonPoint.getLongitude());
            }
        }
        return place;
    }

    public void executeRequestLocation(Intent intent) {
        shouldUpload = intent.getBooleanExtra("should_upload", false);
        username = intent.getStringExtra("username");
        // Copied into finals so this request's callback uploads with its own flag and user even if
        // a later request overwrites the fields first.
        final boolean upload = shouldUpload;
        final String user = username;
        // The AMapLocationService is not kept. onlyOnce makes it destroy its client after the
        // first outcome, and the listener is attached before startLocation, so no fix can be
        // missed.
        new AMapLocationService(context).onlyOnce().setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
            @Override
            public void onResult(Place place) {
                Intent localIntent = new Intent("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
                // Broadcast even when place is null, which marks a failed fix.
                localIntent.putExtra("place", place);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                // Upload happens only for a real fix; time is sent in whole seconds since the
                // epoch.
                if (upload && place != null) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("username", user);
                    args.put("time", System.currentTimeMillis() / 1000);
                    args.put("latitude", place.getLatitude());
                    args.put("longitude", place.getLongitude());
                    args.put("city", place.getCity());
                    args.put("addres", place.getAddress());
                    new PostWithTicketExecutor().setContext(context).setUrl("https://app.vendor.example/api/upload_user_location/").setRequest(args).execute();
                }
            }
        }).startLocation();
    }
}
