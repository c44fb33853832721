/*
 * Runs map work for the app: static helpers pack each request (locate, nearby, bounds or city
 * keyword search, reverse geocoding, driving route, point-of-interest details) into an intent with
 * an action and extras and start this service, and onHandleIntent routes each action to an execute
 * method that starts an asynchronous map SDK call. Results come back through the listener
 * callbacks this class implements, which turn them into Place objects and send them as local
 * broadcasts. The latest fix, route line and search result are also kept in public static fields
 * for other code to read. Location runs either continuously or as a one-shot request, and a
 * one-shot request can also post the fix to a backend on a separate thread.
 */
package com.telmenex.mapservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.models.LatlngConvertResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class MapService extends IntentServiceCopy implements BDLocationListener, OnGetPoiSearchResultListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
    /**
     * Last fix after conversion by the COMMON-source converter, set in onReceiveLocation and used
     * by executeSearchNearBy when no centre is given; stays null until the first usable fix.
     */
    public static LatLng myLocation;
    /**
     * Same fix as delivered by the location client, which onCreate configures for gcj02; these raw
     * values are also the ones uploaded.
     */
    public static LatLng myLocationGcj02;
    /**
     * First line of the most recent driving route result; the route broadcast carries no extras,
     * so receivers read it from here.
     */
    public static DrivingRouteLine line;
    /**
     * Most recent successful point-of-interest search, set only when the search reports NO_ERROR.
     */
    public static PoiResult poiResult;

    public static final String TAG = MapService.class.getName();
    private static final String ACTION_START_LOCATING = "com.telmenex.mapservice.ACTION_START_LOCATING";
    private static final String ACTION_STOP_LOCATING = "com.telmenex.mapservice.ACTION_STOP_LOCATING";
    private static final String ACTION_REQUEST_LOCATION = "com.telmenex.mapservice.ACTION_REQUEST_LOCATION";
    private static final String ACTION_SEARCH_NEAR_BY = "com.telmenex.mapservice.ACTION_SEARCH_NEAR_BY";
    private static final String ACTION_SEARCH_IN_BOUNDS = "com.telmenex.mapservice.ACTION_SEARCH_IN_BOUNDS";
    private static final String ACTION_SEARCH_IN_CITY = "com.telmenex.mapservice.ACTION_SEARCH_IN_CITY";
    private static final String ACTION_SAVE_SEARCH_RECORD = "com.telmenex.mapservice.ACTION_SAVE_SEARCH_RECORD";
    private static final String ACTION_SEARCH_DRIVING_ROUTE = "com.telmenex.mapservice.ACTION_SEARCH_DRIVING_ROUTE";
    private static final String ACTION_CONVERT_ADDRESS_TO_LATLNG = "com.telmenex.mapservice.ACTION_CONVERT_ADDRESS_TO_LATLNG";
    private static final String ACTION_CONVERT_LATLNG_TO_ADDRESS = "com.telmenex.mapservice.ACTION_CONVERT_LATLNG_TO_ADDRESS";
    public static final String BROADCAST_MY_LOCATION = "com.telmenex.mapservice.BROADCAST_MY_LOCATION";
    public static final String BROADCAST_SEARCH_RESULTS = "com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS";
    public static final String BROADCAST_GEOCODER_RESULT = "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT";
    public static final String BROADCAST_DRIVING_ROUTE_RESULT = "com.telmenex.mapservice.BROADCAST_DRIVING_ROUTE_RESULT";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_PLACE_LIST = "place_list";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_KEYWORD = "keyword";
    private static final String EXTRA_NORTHEAST = "northeast";
    private static final String EXTRA_SOUTHWEST = "southwest";
    private static final String EXTRA_START_PLACE = "starPlace";
    private static final String EXTRA_END_PLACE = "endPlace";
    private static final String EXTRA_RADUIS = "radius";
    private static final String EXTRA_CURRENT_CITY = "current_city";

    /**
     * Created and configured in onCreate, started and stopped by the locating actions; its
     * callbacks arrive in onReceiveLocation.
     */
    private LocationClient locationClient;
    private PoiSearch poiSearch;
    private GeoCoder geoCoder;
    private RoutePlanSearch routePlanSearch;

    /**
     * Reads COMMON coordinates; onReceiveLocation feeds it each raw fix and stores its output in
     * myLocation.
     */
    private CoordinateConverter converter;
    /**
     * Set per one-shot request; onReceiveLocation uploads while it is true and the upload thread
     * clears it only after a 200 response, so a failed upload is retried on the next fix.
     */
    private boolean shouldUpload;
    private String username;
    /**
     * City of the latest fix, sent as the city field of the upload.
     */
    private String currentCity;
    /**
     * True for a one-shot request, so the first location callback stops the client; false while
     * locating continuously.
     */
    private boolean isOnceLocation = false;

    /**
     * Every intent helper below ignores any exception from building or starting the intent, so the
     * caller gets no sign that the request was not sent.
     */
    public static void startLocating(Context context) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_START_LOCATING);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    public static void stopLocating(Context context) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_STOP_LOCATING);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    public static void requestMyLocation(Context context) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_REQUEST_LOCATION);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Same one-shot request, but the flag and username make onReceiveLocation upload the fix under
     * that username.
     */
    public static void requestMyLocation(Context context, boolean shouldUpload, String username) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_REQUEST_LOCATION);
            intent.putExtra("should_upload", shouldUpload);
            intent.putExtra("username", username);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    public static void convertAddress(Context context, String address) {

    }

    public static void convertLatLng(Context context, double latitude, double longitude) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_CONVERT_LATLNG_TO_ADDRESS);
            intent.putExtra(EXTRA_LATITUDE, latitude);
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            context.startService(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Goes around the service: builds a reverse-geocode web request and hands it to GetExecutor,
     * with the reply typed as LatlngConvertResponse and delivered to the listener. Locale.US keeps
     * a dot as the decimal separator whatever the device locale, and %f prints six decimals, so a
     * latitude of 39.9 becomes 39.900000.
     */
    public static void convertLatlngWithWebApi(Context context, double latitude, double longitude, OnRequestCompletedListener listener) {
        GetExecutor executor = new GetExecutor();
        executor.setContext(context.getApplicationContext())
                .setListener(listener)
                .setUrl(String.format(Locale.US, "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=%f,%f&output=json&pois=0&mcode=YOUR_MCODE", latitude, longitude))
                .setResponseType(LatlngConvertResponse.class)
                .execute();

    }

    /**
     * A null place makes the search centre on myLocation; a radius of -1 is replaced with 1000 by
     * executeSearchNearBy.
     */
    public static void searchNearBy(Context context, String keyword, Place place, int radius) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_SEARCH_NEAR_BY);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            intent.putExtra(EXTRA_PLACE, place);
            intent.putExtra(EXTRA_RADUIS, radius);
            context.startService(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Both corners must be non-null, as executeSearchInBounds reads their coordinates with no
     * check.
     */
    public static void searchInBounds(Context context, String keyword, Place northeast, Place southwest) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_SEARCH_IN_BOUNDS);
            intent.putExtra(EXTRA_NORTHEAST, northeast);
            intent.putExtra(EXTRA_SOUTHWEST, southwest);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            context.startService(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * The city must be non-empty; otherwise the handler shows a toast and no search runs.
     */
    public static void searchInCity(Context context, String keyword, String city) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_SEARCH_IN_CITY);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            intent.putExtra(EXTRA_CURRENT_CITY, city);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    @Deprecated
    public static void searchSuggestion(Context context, String keyword) {

    }

    /**
     * Either place being null makes the handler skip the search, so no route broadcast follows.
     */
    public static void searchDrivingRoute(Context context, Place startPlace, Place endPlace) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_SEARCH_DRIVING_ROUTE);
            intent.putExtra(EXTRA_START_PLACE, startPlace);
            intent.putExtra(EXTRA_END_PLACE, endPlace);
            context.startService(intent);
        } catch (Exception ex) {
            //ignore
        }
    }

    public static void saveSearchRecord(Context context, Place place) {
        try {
            Intent intent = new Intent(context, MapService.class);
            intent.setAction(ACTION_SAVE_SEARCH_RECORD);
            intent.putExtra("place", place);
            context.startService(intent);
        } catch (Exception ex) {
        }
    }

    public static void querySearchRecords(Context context, int amount) {

    }

    public static void clearSearchRecords(Context context) {

    }

    private static final String EXTRA_POI_UID = "poiUid";
    private static final String ACTION_SEARCH_POI_DETAILS = "com.telmenex.mapservice.ACTION_SEARCH_POI_DETAILS";

    /**
     * Unlike the other helpers this one has no try block, so an exception from startService
     * reaches the caller.
     */
    public static void searchPoiDetails(Context context, String poiUid) {
        Intent intent = new Intent(context, MapService.class);
        intent.setAction(ACTION_SEARCH_POI_DETAILS);
        intent.putExtra(EXTRA_POI_UID, poiUid);
        context.startService(intent);
    }

    public MapService() {
        super("MapService");

    }

    @Override
    public void onCreate() {
        // Logs the thread id to show which thread the service is created on.
        Log.i(TAG, "onCreate: " + Thread.currentThread().getId());
        super.onCreate();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        // High-accuracy mode with GPS on and address lookup requested, so fixes carry the address,
        // province, city, district and street fields that onReceiveLocation copies into the Place;
        // coordinates come in gcj02.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        locationClient.setLocOption(option);

        // Each search object gets this service as its listener, so every result lands in one of
        // the callbacks below.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and the search objects that were created in onCreate.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        poiSearch.destroy();
        geoCoder.destroy();
        routePlanSearch.destroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Actions that match no case are ignored; each case reads only the extras its helper
        // wrote.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_START_LOCATING:
                    executeStartLocating();
                    break;
                case ACTION_STOP_LOCATING:
                    executeStopLocating();
                    break;
                case ACTION_REQUEST_LOCATION:
                    executeRequestLocation(intent);
                    break;
                case ACTION_SEARCH_NEAR_BY:
                    executeSearchNearBy(intent);
                    break;
                case ACTION_SEARCH_IN_BOUNDS:
                    executeSearchInBounds(intent);
                    break;
                case ACTION_SEARCH_IN_CITY:
                    executeSearchInCity(intent);
                    break;
                case ACTION_SAVE_SEARCH_RECORD:
                    // The extra key "place" is the same string as EXTRA_PLACE.
                    Place record = (Place) intent.getParcelableExtra("place");
                    executeSaveRecord(record);
                    break;
                case ACTION_SEARCH_DRIVING_ROUTE:
                    Place start = (Place) intent.getParcelableExtra(EXTRA_START_PLACE);
                    Place end = (Place) intent.getParcelableExtra(EXTRA_END_PLACE);
                    executeSearchDrivingRoute(start, end);
                    break;
                case ACTION_CONVERT_LATLNG_TO_ADDRESS:
                    executeConvertLatLng(intent);
                    break;
                case ACTION_SEARCH_POI_DETAILS:
                    executeSearchPoiDetails(intent.getStringExtra(EXTRA_POI_UID));
                    break;
            }
        }
    }

    private void executeSearchPoiDetails(String poiUid) {
        // The result goes to onGetPoiDetailResult, not to the search-results broadcast.
        poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiUid));
    }

    private void executeSearchDrivingRoute(Place startPlace, Place endPlace) {
        // Builds both plan nodes from the places' latitude and longitude; the reply arrives in
        // onGetDrivingRouteResult.
        if (startPlace != null && endPlace != null) {
            PlanNode start = PlanNode.withLocation(new LatLng(startPlace.getLatitude(), startPlace.getLongitude()));
            PlanNode end = PlanNode.withLocation(new LatLng(endPlace.getLatitude(), endPlace.getLongitude()));
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
        }

    }

    private void executeConvertLatLng(Intent intent) {
        // Missing extras default to 0, so a request with no coordinates looks up latitude 0,
        // longitude 0; the reply arrives in onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0))));
    }

    private void executeSaveRecord(Place record) {

    }

    private void executeSearchNearBy(Intent intent) {
        Place center = (Place) intent.getParcelableExtra(EXTRA_PLACE);
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);
        // -1 marks a missing radius, and so does an explicit -1: both become 1000. A radius of 0
        // is passed on unchanged.
        int raduis = intent.getIntExtra(EXTRA_RADUIS, -1);
        if (raduis == -1) {
            raduis = 1000;
        }
        // With no centre in the intent the search falls back to the last fix; before any fix it
        // returns quietly and no result broadcast is sent.
        if (center == null) {
            if (myLocation == null) {
                return;
            } else {
                center = new Place();
                center.setLatitude(myLocation.latitude);
                center.setLongitude(myLocation.longitude);
            }
        }
        // Sorted comprehensively; results come back in onGetPoiResult and are broadcast as
        // BROADCAST_SEARCH_RESULTS.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyword)
                .location(new LatLng(center.getLatitude(), center.getLongitude()))
                .radius(raduis)
                .sortType(PoiSortType.comprehensive));
    }

    private void executeSearchInCity(Intent intent) {
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);
        String city = intent.getStringExtra(EXTRA_CURRENT_CITY);

        // Shows a short toast in place of searching when no city was given.
        if (Util.isNullOrEmpty(city)) {
            ToastUtil.showShortToast(this, "未能获取当前城市位置");
        } else {
            poiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city)
                    .keyword(keyword));
        }
    }

    private void executeSearchInBounds(Intent intent) {
        Place ne = (Place) intent.getParcelableExtra(EXTRA_NORTHEAST);
        Place sw = (Place) intent.getParcelableExtra(EXTRA_SOUTHWEST);
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);
        // The search box is built by including the two given corners in one LatLngBounds; results
        // come back through onGetPoiResult.
        poiSearch.searchInBound(new PoiBoundSearchOption()
                .keyword(keyword)
                .bound(new LatLngBounds.Builder()
                        .include(new LatLng(ne.getLatitude(), ne.getLongitude()))
                        .include(new LatLng(sw.getLatitude(), sw.getLongitude()))
                        .build()));
    }

    private void executeStopLocating() {
        Log.i("map service:", "stop location");
        // Stops only a client that is running, so a stop with no prior start does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    private void executeStartLocating() {
        // Ignored while the client is already running, so a start that follows a one-shot request
        // still in flight keeps the one-shot settings.
        if (locationClient != null && !locationClient.isStarted()) {
            // Clears once mode so fixes keep arriving at a scan span of 5000 until a stop action
            // arrives.
            isOnceLocation = false;
            locationClient.getLocOption().setScanSpan(5000);
            locationClient.start();
            locationClient.requestLocation();
        }
    }

    private void executeRequestLocation(Intent in) {
        if (locationClient != null) {
            // Once mode makes onReceiveLocation stop the client on its first callback; the upload
            // flag and username are stored for that callback to use.
            isOnceLocation = true;
            shouldUpload = in.getBooleanExtra("should_upload", false);
            username = in.getStringExtra("username");
            // Scan span of 100 for this request; start then requestLocation asks for an immediate
            // fix.
            locationClient.getLocOption().setScanSpan(100);
            locationClient.start();
            locationClient.requestLocation();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stops before the fix type is checked, so even a failed fix ends a one-shot request.
        if (isOnceLocation) {
            locationClient.stop();
        }
        // A failed fix (no permission, no network) has no position: nothing is stored or sent.
        int locType = bdLocation.getLocType();
        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
            return;
        }

        Log.i(TAG, "address = " + bdLocation.getAddrStr());

        //convert location
        final LatLng rawLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // onCreate normally creates the converter; this rebuilds it the same way if it is missing.
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }

        // The converter reads the raw fix; the raw value goes to myLocationGcj02 and the converted
        // one to myLocation.
        converter.coord(rawLatLng);
        myLocationGcj02 = rawLatLng;
        myLocation = converter.convert();
        currentCity = bdLocation.getCity();

        // The broadcast Place carries the converted coordinates and the fix's address parts; the
        // extra "locExtra" bundle always has the direction and has the radius only when the fix
        // reports one.
        Intent intent = new Intent(BROADCAST_MY_LOCATION);
        Place place = new Place();
        place.setAddress(bdLocation.getAddrStr());
        place.setLatitude(myLocation.latitude);
        place.setLongitude(myLocation.longitude);
        place.setProvince(bdLocation.getProvince());
        place.setCity(bdLocation.getCity());
        place.setDistrict(bdLocation.getDistrict());
        place.setStreet(bdLocation.getStreet());
        intent.putExtra(EXTRA_PLACE, place);

        Bundle arg = new Bundle();
        arg.putFloat("direction", bdLocation.getDirection());
        if (bdLocation.hasRadius()) {
            arg.putFloat("radius", bdLocation.getRadius());
        }
        intent.putExtra("locExtra", arg);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        // The upload runs on a new thread; it reads username, currentCity and the fix when it
        // runs, and it writes shouldUpload back from that thread.
        if (shouldUpload) {
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL url = new URL(BackendUrl.of("https://app.vendor.example/api/upload_user_location/"));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                        urlConnection.setDoInput(true);
                        // form-encode free text values so they cannot inject extra parameters
                        StringBuilder args = new StringBuilder();
                        // Form body: username, Unix time in seconds (12345678 ms gives 12345), raw
                        // gcj02 latitude and longitude, city and address; String.valueOf turns a
                        // null value into the text "null" before encoding.
                        args.append("username=").append(URLEncoder.encode(String.valueOf(username), "UTF-8"))
                                .append("&time=").append(System.currentTimeMillis() / 1000)
                                .append("&latitude=").append(rawLatLng.latitude)
                                .append("&longitude=").append(rawLatLng.longitude)
                                .append("&city=").append(URLEncoder.encode(String.valueOf(currentCity), "UTF-8"))
                                .append("&addres=").append(URLEncoder.encode(String.valueOf(bdLocation.getAddrStr()), "UTF-8"));
                        Log.i(TAG, args.toString());
                        OutputStream os = urlConnection.getOutputStream();
                        os.write(args.toString().getBytes());
                        os.flush();
                        os.close();

                        Log.i(TAG, urlConnection.getResponseCode() + "");

                        // The body is read and logged only for a 200 reply, and only then is the
                        // upload flag cleared.
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream is = urlConnection.getInputStream();
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                            // Copies the reply in 1024-byte chunks until read returns -1 at end of
                            // stream.
                            byte[] data = new byte[1024];
                            while (true) {
                                int count = is.read(data, 0, data.length);
                                if (count != -1) {
                                    outStream.write(data, 0, count);
                                } else {
                                    break;
                                }
                            }
                            String entity = new String(outStream.toByteArray(), "UTF-8");
                            outStream.close();
                            is.close();
                            Log.i(TAG, entity);
                            shouldUpload = false;
                        }

                    } catch (Exception e) {
                        // Any network or I/O failure is only printed; the flag stays set, and
                        // finally still closes the connection.
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        ArrayList<Place> result = new ArrayList<>();
        // Only NO_ERROR produces a broadcast; any other error code sends nothing, so listeners get
        // no empty list.
        switch (poiResult.error) {
            case NO_ERROR:
                Log.i(TAG, "poi.size = " + poiResult.getTotalPoiNum() + "," + poiResult.getCurrentPageNum() + "," + poiResult.getCurrentPageCapacity() + "," + poiResult.getTotalPageNum() + "," + poiResult.getAllPoi().size());
                MapService.poiResult = poiResult;
                if (poiResult != null) {
                    // Converts each point of interest into a Place with its name, address and,
                    // when present, its location; uid and phone go into a separate extras bundle.
                    for (PoiInfo info : poiResult.getAllPoi()) {
                        Place place = new Place();
                        // Every result is tagged BD09LL so consumers know which coordinate system
                        // the lat/lng below are in.
                        place.setCoordinateType(BNRoutePlanNode.CoordinateType.BD09LL);
                        place.setTitle(info.name);
                        place.setAddress(info.address);
                        if (info.location != null) {
                            place.setLatitude(info.location.latitude);
                            place.setLongitude(info.location.longitude);
                        }
                        Bundle poiExtra = new Bundle();
                        poiExtra.putString("uid", info.uid);
                        poiExtra.putString("phone", info.phoneNum);
                        place.setPoiExtra(poiExtra);
                        result.add(place);
                    }
                }
                // The list is sent even when the search found no points, as an empty list.
                Intent intent = new Intent(BROADCAST_SEARCH_RESULTS);
                intent.putExtra(EXTRA_PLACE_LIST, result);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Sends the result even when it carries no location or address detail; those Place fields
        // are simply left unset.
        if (reverseGeoCodeResult != null) {
            Place place = new Place();
            place.setAddress(reverseGeoCodeResult.getAddress());
            if (reverseGeoCodeResult.getLocation() != null) {
                place.setLatitude(reverseGeoCodeResult.getLocation().latitude);
                place.setLongitude(reverseGeoCodeResult.getLocation().longitude);
            }

            if (reverseGeoCodeResult.getAddressDetail() != null) {
                place.setProvince(reverseGeoCodeResult.getAddressDetail().province);
                place.setCity(reverseGeoCodeResult.getAddressDetail().city);
                place.setDistrict(reverseGeoCodeResult.getAddressDetail().district);
                place.setStreet(reverseGeoCodeResult.getAddressDetail().street);
            }

            Intent intent = new Intent(BROADCAST_GEOCODER_RESULT);
            intent.putExtra(EXTRA_PLACE, place);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Keeps only the first route line in the static field; the broadcast just tells receivers
        // a new line is ready.
        if (drivingRouteResult.getRouteLines() != null) {
            line = drivingRouteResult.getRouteLines().get(0);
            Intent intent = new Intent(BROADCAST_DRIVING_ROUTE_RESULT);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
