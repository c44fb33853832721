/*
 * Map work is queued as intents addressed to this service. The static helpers build an explicit
 * intent with an action constant and extras, then start the service. onHandleIntent reads the
 * action back and hands either the whole intent or one extracted extra to AMapService. The action
 * and extra-key constants are the shared contract between the two sides. convertLatlngWithWebApi
 * does not go through the service at all: it sends an HTTP GET itself and reports to the listener
 * it was given.
 */
package com.telmenex.klcservice;

import android.content.Context;
import android.content.Intent;

import com.telmenex.amapservice.service.AMapService;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.IntentServiceCopy;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.LatlngConvertResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KlcMapService extends IntentServiceCopy
{

    /**
     * Tag for the Log calls in onCreate and onHandleIntent.
     */
    public static final String TAG = "KlcMapService";
    /**
     * Action strings are set by the static helpers and matched by the case labels in
     * onHandleIntent. Because both sides use these constants, changing a value here changes both
     * together; a hand-typed literal elsewhere would stop matching.
     */
    public static final String ACTION_CONVERT_ADDRESS_TO_LATLNG = "com.telmenex.mapservice.ACTION_CONVERT_ADDRESS_TO_LATLNG";
    public static final String ACTION_CONVERT_LATLNG_TO_ADDRESS = "com.telmenex.mapservice.ACTION_CONVERT_LATLNG_TO_ADDRESS";
    public static final String ACTION_REQUEST_LOCATION = "com.telmenex.mapservice.ACTION_REQUEST_LOCATION";
    public static final String ACTION_SAVE_SEARCH_RECORD = "com.telmenex.mapservice.ACTION_SAVE_SEARCH_RECORD";
    public static final String ACTION_SEARCH_BIKING_ROUTE = "com.telmenex.mapservice.ACTION_SEARCH_BIKING_ROUTE";
    public static final String ACTION_SEARCH_DRIVING_ROUTE = "com.telmenex.mapservice.ACTION_SEARCH_DRIVING_ROUTE";
    public static final String ACTION_SEARCH_IN_BOUNDS = "com.telmenex.mapservice.ACTION_SEARCH_IN_BOUNDS";
    public static final String ACTION_SEARCH_IN_CITY = "com.telmenex.mapservice.ACTION_SEARCH_IN_CITY";
    public static final String ACTION_SEARCH_NEAR_BY = "com.telmenex.mapservice.ACTION_SEARCH_NEAR_BY";
    public static final String ACTION_SEARCH_POI_DETAILS = "com.telmenex.mapservice.ACTION_SEARCH_POI_DETAILS";
    public static final String ACTION_SEARCH_WALKING_ROUTE = "com.telmenex.mapservice.ACTION_SEARCH_WALKING_ROUTE";
    public static final String ACTION_START_LOCATING = "com.telmenex.mapservice.ACTION_START_LOCATING";
    public static final String ACTION_STOP_LOCATING = "com.telmenex.mapservice.ACTION_STOP_LOCATING";
    public static final String BROADCAST_BIKING_ROUTE_RESULT = "com.telmenex.mapservice.BROADCAST_BIKING_ROUTE_RESULT";
    public static final String BROADCAST_DRIVING_ROUTE_RESULT = "com.telmenex.mapservice.BROADCAST_DRIVING_ROUTE_RESULT";
    public static final String BROADCAST_GEOCODER_RESULT = "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT";
    public static final String BROADCAST_MY_LOCATION = "com.telmenex.mapservice.BROADCAST_MY_LOCATION";
    public static final String BROADCAST_SEARCH_RESULTS = "com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS";
    public static final String BROADCAST_WALKING_ROUTE_RESULT = "com.telmenex.mapservice.BROADCAST_WALKING_ROUTE_RESULT";
    /**
     * Extra keys are written by the helpers and read by the handler or by AMapService under the
     * same string. A key spelled differently on one side yields null or a default value, not an
     * error.
     */
    public static final String EXTRA_LATLNG = "latlng";
    public static final String EXTRA_SOUTHWEST = "southwest";
    public static final String EXTRA_NORTHEAST = "northeast";
    /**
     * Holds an int, because searchNearBy puts an int radius, so it must be read back as an int
     * extra.
     */
    public static final String EXTRA_RADUIS = "radius";
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_PLACE_LIST = "place_list";
    public static final String EXTRA_CURRENT_CITY = "current_city";
    /**
     * The stored key is "starPlace" exactly as written, so readers must use this constant rather
     * than retyping the name.
     */
    public static final String EXTRA_START_PLACE = "starPlace";
    public static final String EXTRA_VIA_PLACES = "viaPlaces";
    public static final String EXTRA_END_PLACE = "endPlace";
    /**
     * "poiid" and the "poiUid" key below are separate keys. convertLatLng writes the first and
     * searchPoiDetails writes the second, so each must be read with its own constant.
     */
    public static final String EXTRA_POI_ID = "poiid";
    public static final String EXTRA_POI_UID = "poiUid";

    public KlcMapService()
    {
        super("KlcMapService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.i(TAG, "onHandleIntent: ");
        // Returning here ensures getAction is never called on a null intent, which would throw.
        if (intent == null)
        {
            return;
        }

        final String action = intent.getAction();

        // Switching on a String throws NullPointerException when the action is null, so every
        // intent reaching this point must carry an action. An action with no matching case falls
        // through and nothing is done.
        switch (action)
        {
            /** 启动定位服务 */
            case ACTION_START_LOCATING:
                // Each case gets AMapService through newInstance, passing this service as the
                // Context.
                AMapService.newInstance(this).executeStartLocating();
                break;

            /** 停止定位服务 */
            case ACTION_STOP_LOCATING:
                AMapService.newInstance(this).executeStopLocating();
                break;

            /** 请求定位 */
            case ACTION_REQUEST_LOCATION:
                // The whole intent is passed on, so the optional "should_upload" and "username"
                // extras travel with it. They are present only when the three-argument
                // requestMyLocation built the intent.
                AMapService.newInstance(this).executeRequestLocation(intent);
                break;

            /** 逆地址解析 -- 经纬度转地址 */
            case ACTION_CONVERT_LATLNG_TO_ADDRESS:
                // The poi id, latitude and longitude extras put by convertLatLng are read from
                // this intent by the callee.
                AMapService.newInstance(this).executeConvertLatLng(intent);
                break;

            /** 地图搜索 -- 周边搜索 */
            case ACTION_SEARCH_NEAR_BY:
                AMapService.newInstance(this).executeSearchNearBy(intent);
                break;

            /** 地图搜索 -- 范围搜索 */
            case ACTION_SEARCH_IN_BOUNDS:
                AMapService.newInstance(this).executeSearchInBounds(intent);
                break;

            /** 地图搜索 -- 城市内搜索 */
            case ACTION_SEARCH_IN_CITY:
                AMapService.newInstance(this).executeSearchInCity(intent);
                break;

            /** 保存搜索记录 */
            case ACTION_SAVE_SEARCH_RECORD:
                // getParcelableExtra returns null when the extra is absent, and that null is
                // passed on unchecked.
                final Place place = intent.getParcelableExtra(EXTRA_PLACE);
                AMapService.newInstance(this).executeSaveRecord(place);
                break;

            /** 查询 poi */
            case ACTION_SEARCH_POI_DETAILS:
                // getStringExtra returns null when no uid was put, and that value is handed over
                // as is.
                final String poiUid = intent.getStringExtra(EXTRA_POI_UID);
                AMapService.newInstance(this).executeSearchPoiDetails(poiUid);
                break;
        }


    }

    /**
     * 请求启动定位服务
     *
     * @param context 上下文
     */
    public static void startLocating(Context context)
    {

        // Any exception from building or starting the intent is printed and swallowed, so the
        // caller gets no signal that the request was never queued. An example is the
        // IllegalStateException the platform throws when it refuses to start a service.
        try
        {
            Intent intent = new Intent(context,
                    KlcMapService.class);
            intent.setAction(ACTION_START_LOCATING);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止启动定位服务
     *
     * @param context 上下文
     */
    public static void stopLocating(Context context)
    {
        try
        {
            Intent intent = new Intent(context,
                    KlcMapService.class);
            intent.setAction(ACTION_STOP_LOCATING);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 请求定位
     *
     * @param context 上下文
     */
    public static void requestMyLocation(Context context)
    {
        try
        {
            Intent intent = new Intent(context,
                    KlcMapService.class);
            intent.setAction(ACTION_REQUEST_LOCATION);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 请求定位
     *
     * @param context      上下文
     * @param shouldUpload 是否上传位置
     * @param username     上传用户名
     */
    public static void requestMyLocation(Context context, boolean shouldUpload, String username)
    {
        try
        {
            Intent intent = new Intent(context,
                    KlcMapService.class);
            intent.setAction(ACTION_REQUEST_LOCATION);
            // These two keys are literals, not constants, so whatever reads them must use exactly
            // "should_upload" and "username".
            intent.putExtra("should_upload", shouldUpload);
            intent.putExtra("username", username);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void convertLatlngWithWebApi(Context context, double latitude, double longitude, OnRequestCompletedListener listener)
    {
        // The GET URL is built with Locale.US so that decimals always use a dot. For example,
        // latitude 39.9042 and longitude 116.4074 format as "39.904200,116.407400", latitude
        // first. A comma-decimal default locale would give "39,904200", which breaks the
        // comma-separated pair. The application context is passed instead of the caller's. The
        // response is parsed as LatlngConvertResponse and delivered to the listener.
        new GetExecutor()
                .setContext(context.getApplicationContext())
                .setListener(listener)
                .setUrl(String.format(Locale.US, "http://api.map.baidu.com/geocoder/v2/?ak=%s&location=%f,%f&output=json&pois=0&mcode=YOUR_MCODE", "YOUR_BAIDU_AK", latitude, longitude))
                .setResponseType(LatlngConvertResponse.class)
                .execute();
    }

    /**
     * 经纬度转单位名称
     *
     * @param context
     * @param poiId
     * @param latitude
     * @param longitude
     */
    public static void convertLatLng(Context context, String poiId, double latitude, double longitude)
    {
        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_CONVERT_LATLNG_TO_ADDRESS);
            // The poi id is sent together with the coordinates so the handler can tie the
            // converted result back to it.
            intent.putExtra(EXTRA_POI_ID, poiId);
            intent.putExtra(EXTRA_LATITUDE, latitude);
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            context.startService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 地址转经纬度
     *
     * @param context 上下文
     * @param address 地址
     */
    public static void convertAddress(Context context, String address)
    {

    }

    /**
     * 周边搜索
     *
     * @param context 上下文
     * @param keyword 关键字
     * @param latlng  经纬度
     * @param radius  距离
     */
    public static void searchNearBy(Context context, String keyword, Place latlng, int radius)
    {
        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_NEAR_BY);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            // The center is stored under the same key saveSearchRecord uses; only the action tells
            // the two requests apart.
            intent.putExtra(EXTRA_PLACE, latlng);
            // radius is put as an int, so it must be read with an int getter; reading it as
            // another numeric type returns the default.
            intent.putExtra(EXTRA_RADUIS, radius);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 范围搜索
     *
     * @param context 上下文
     * @param keyword 关键字
     * @param northEast 矩形的东北角
     * @param southWest 矩形的西南角
     */
    public static void searchInBounds(Context context, String keyword, Place northEast, Place
            southWest)
    {
        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_IN_BOUNDS);
            // The two corners go under separate keys, so the order of these puts does not matter,
            // only which Place goes under which key.
            intent.putExtra(EXTRA_NORTHEAST, northEast);
            intent.putExtra(EXTRA_SOUTHWEST, southWest);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 城市搜索
     *
     * @param context     上下文
     * @param keyword     关键字
     * @param currentCity 确定搜索城市
     */
    public static void searchInCity(Context context, String keyword, String currentCity)
    {
        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_IN_CITY);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            // The city name is put as given, null included.
            intent.putExtra(EXTRA_CURRENT_CITY, currentCity);
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 关键字模糊查询
     *
     * @param keyword 关键字
     */
    @Deprecated
    public static void searchSuggestion(Context context, String keyword)
    {
    }

    /**
     * 驾车路径规划
     *
     * @param context   上下文
     * @param starPlace 起点
     * @param viaPlaces 途径点
     * @param endPlace  终点
     */
    public static void searchDrivingRoute(Context context, Place starPlace,
                                          List<Place> viaPlaces, Place endPlace)
    {
        // 起始点和终点都不能为空
        if (starPlace == null || endPlace == null)
        {
            // A missing start or end returns silently. No intent is sent and nothing reports the
            // skip.
            return;
        }

        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_DRIVING_ROUTE);
            intent.putExtra(EXTRA_START_PLACE, starPlace);
            // viaPlaces may be any List or null. A non-null list is copied into an ArrayList
            // before it is put into the intent.
            intent.putParcelableArrayListExtra(EXTRA_VIA_PLACES, viaPlaces == null ? null : new ArrayList<Place>(viaPlaces));
            // The end place is put after the via list, but each sits under its own key, so readers
            // do not depend on this order.
            intent.putExtra(EXTRA_END_PLACE, endPlace);
            context.startService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 骑行路径规划
     *
     * @param context   上下文
     * @param starPlace 起点
     * @param endPlace  终点
     */
    public static void searchBikingRoute(Context context, Place starPlace, Place endPlace)
    {
        // Same guard as the driving route: both endpoints are required or nothing is sent.
        if (starPlace == null || endPlace == null)
        {
            return;
        }

        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_BIKING_ROUTE);
            intent.putExtra(EXTRA_START_PLACE, starPlace);
            intent.putExtra(EXTRA_END_PLACE, endPlace);
            context.startService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 步行路径规划
     *
     * @param context   上下文
     * @param starPlace 起点
     * @param endPlace  终点
     */
    public static void searchWalkingRoute(Context context, Place starPlace, Place endPlace)
    {
        // Both endpoints are required here as well; a null either way ends the call quietly.
        if (starPlace == null || endPlace == null)
        {
            return;
        }

        try {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SEARCH_WALKING_ROUTE);
            intent.putExtra(EXTRA_START_PLACE, starPlace);
            intent.putExtra(EXTRA_END_PLACE, endPlace);
            context.startService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 保存地图搜索记录
     *
     * @param context 上下文
     * @param place   记录
     */
    public static void saveSearchRecord(Context context, Place place)
    {
        try
        {
            Intent intent = new Intent(context, KlcMapService.class);
            intent.setAction(ACTION_SAVE_SEARCH_RECORD);
            // A null place is still put and sent; the handler then passes that null to
            // executeSaveRecord.
            intent.putExtra(EXTRA_PLACE, place);
            context.startService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 清除搜索记录
     *
     * @param context 上下文
     */
    public static void clearSearchRecords(Context context)
    {

    }

    /**
     * 查询搜索记录
     *
     * @param context 上下文
     * @param count   查询条数
     */
    public static void querySearchRecords(Context context, int count)
    {

    }

    public static void searchPoiDetails(Context context, String poiUid)
    {
        // Unlike the other helpers, this one has no try/catch, so an exception from startService
        // reaches the caller.
        final Intent intent = new Intent(context, KlcMapService.class);
        intent.setAction(ACTION_SEARCH_POI_DETAILS);
        // The uid goes under EXTRA_POI_UID, the key the handler reads for this action, not
        // EXTRA_POI_ID.
        intent.putExtra(EXTRA_POI_UID, poiUid);
        context.startService(intent);
    }

}
