/*
 * Provides vehicle position helpers. loadLastLocationReport2 fetches a vehicle's last location
 * through the Retrofit VehicleService with RxJava and converts the coordinates from WGS-84 to
 * GCJ-02. It fills a LocationReport and always answers with a CommonHttpResponse whose code is 0
 * or -1. getDistanceBetweenVehicleAndUser chains a single phone location fix with that call to
 * measure the distance between phone and vehicle. The two deprecated methods send plain GET
 * requests through GetExecutor.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.constant.DateUtil;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.LocationResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 获取最新的车辆位置信息
 * 获取车辆历史
 * 刷新车辆位置
 */
public class TelmenexServiceV2 {

    private static HashMap<String, String> cookieHeaders = new HashMap<>();
    public static final String TAG = TelmenexServiceV2.class.getCanonicalName();

    /**
     * The report is null whenever the code is -1. It is also null with code 0 when the server
     * succeeds but returns no report.
     */
    public interface OnLoadReportResultListener {
        void onResult(CommonHttpResponse response, LocationReport report);
    }

    public interface OnLoadHistoryResultListener {
        void onResult(CommonHttpResponse response, ArrayList<LocationReport> reports, ArrayList<LocationReport> d_reports);
    }

    /**
     * On RESULT_ERROR the distance is -1. The place is null only when the phone's location fix
     * failed.
     */
    public interface OnGetDistanceBetweenVehicleAndUserListener {
        int RESULT_SUCCESS = 0;
        int RESULT_ERROR = 1;
        int RESULT_UNCERTAIN = 2;

        void onResult(int result, double distance, Place place);
    }

    public static void loadLastLocationReport2(com.telmenex.klicenservice.rest.service.VehicleService vehicleService, final int vehicle_id, final OnLoadReportResultListener listener) {
        // A vehicle_id of 0 is answered synchronously on the caller's thread with code -1, and no
        // network request is made.
        if (vehicle_id == 0) {
            CommonHttpResponse commonHttpResponse = new CommonHttpResponse();
            commonHttpResponse.setCode(-1);
            commonHttpResponse.setMsg("未选择车辆");
            listener.onResult(commonHttpResponse, null);
            return;
        }
        // The request runs on the io scheduler, and every listener callback is delivered on the
        // main thread.
        vehicleService.getLocation(vehicle_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LocationResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取车辆最后位置完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMessage = "获取车辆最后位置失败";
                        Log.e(TAG, errorMessage, e);
                        // The first message is used only for the log entry. The listener receives
                        // the string built by ExceptionUtil instead.
                        errorMessage = ExceptionUtil.getErrorString(e, TAG, "车辆定位");
                        CommonHttpResponse commonHttpResponse = new CommonHttpResponse();
                        commonHttpResponse.setCode(-1);
                        commonHttpResponse.setMsg(errorMessage);
                        listener.onResult(commonHttpResponse, null);
                    }

                    @Override
                    public void onNext(BaseResponse<LocationResponse> locationLastResponse) {
                        Log.d(TAG, "获取 locationLastResponse：" + locationLastResponse);
                        CommonHttpResponse commonHttpResponse = new CommonHttpResponse();
                        // The outcome follows isSuccess, and the code field of the response is not
                        // consulted directly. Success maps to code 0 and everything else to code
                        // -1.
                        if (locationLastResponse.isSuccess()) {
                            commonHttpResponse.setCode(0);
                            commonHttpResponse.setMsg("成功");
                            Log.d(TAG, "获取车辆最后位置成功");
                            LocationResponse locationResponse = locationLastResponse.getData();
                            // A successful response with no data or no report still reports code
                            // 0, but with a null report. Callers such as
                            // getDistanceBetweenVehicleAndUser treat that as an error.
                            if (locationResponse == null || locationResponse.getReport() == null) {
                                listener.onResult(commonHttpResponse, null);
                                return;
                            }
                            LocationResponse.Report report = locationResponse.getReport();
                            LocationReport locationReport = new LocationReport();

                            // The server coordinates are taken as WGS-84 and converted to GCJ-02,
                            // so the stored latitude and longitude are in GCJ-02.
                            LatLng latLng = CoordinateHelper.gps84_To_Gcj02(report.getLatitude(), report.getLongitude());
                            locationReport.setLatitude(latLng.latitude);
                            locationReport.setLongitude(latLng.longitude);
                            locationReport.setDatetime(DateUtil.INSTANCE.long2sec(report.getDatetime()));
                            locationReport.setMileage(report.getMileage());

                            locationReport.setIsOnline(locationResponse.isIs_online());
                            locationReport.setIsPosition(locationResponse.isIs_position());
                            locationReport.setIsValid(locationResponse.isIs_valid());
                            // The last position time is optional, and a null or unparsable value
                            // leaves the field unset. Otherwise the milliseconds are divided down
                            // to seconds, for example 1700000000000 ms becomes 1700000000.
                            String lastPositionTime = locationResponse.getLast_position_time();
                            if (lastPositionTime != null) {
                                Date date = DateUtil.INSTANCE.long2date(lastPositionTime);
                                if (date != null)
                                    locationReport.setLastPositionTime(date.getTime() / 1000);
                            }
                            locationReport.setSpeed(report.getSpeed());
                            locationReport.setDirection(report.getDirection());
                            listener.onResult(commonHttpResponse, locationReport);
                        } else {
                            commonHttpResponse.setCode(-1);
                            commonHttpResponse.setMsg(locationLastResponse.getMsg());
                            Log.d(TAG, "获取车辆最后位置失败");
                            listener.onResult(commonHttpResponse, null);
                        }
                    }
                });

    }

    /**
     * One fix of the phone (bd09ll, with its city) against the vehicle's last position (GCJ-02,
     * turned into bd09ll): the distance in metres and the phone's place. httpTAG is not used.
     */
    public static void getDistanceBetweenVehicleAndUser(Context context, final int vehicle_id, String httpTAG, final OnGetDistanceBetweenVehicleAndUserListener listener) {
        // The application context must be a RetrofitApplication, or this cast throws
        // ClassCastException.
        final com.telmenex.klicenservice.rest.service.VehicleService vehicleService = ((RetrofitApplication) context.getApplicationContext()).getClient().getVehicleService();
        // The result listener is attached before requestMyLocation(), so the single fix requested
        // with onlyOnce() is delivered to it.
        new PositionService(context).onlyOnce().setOnGetLocationResultListener(new PositionService.OnGetLocationResultListener() {
            @Override
            public void onResult(final Place place) {
                // If the phone fix failed, the method reports an error with no place and never
                // asks for the vehicle's position.
                if (place == null) {
                    listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, -1, null);
                    return;
                }
                loadLastLocationReport2(vehicleService, vehicle_id, new OnLoadReportResultListener() {
                    @Override
                    public void onResult(CommonHttpResponse response, LocationReport report) {
                        if (report == null) {
                            // A failed request and a success with no report are both reported as
                            // errors. The phone's place is still passed back.
                            listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, -1, place);
                            return;
                        }
                        // The report holds GCJ-02, because loadLastLocationReport2 stored it that
                        // way. This step undoes that to get WGS-84 and then converts to bd09ll, so
                        // both points are in the same system as the phone's place before
                        // DistanceUtil measures the distance between them.
                        LatLng gps = CoordinateHelper.gcj_To_Gps84(report.getLatitude(), report.getLongitude());
                        com.baidu.mapapi.model.LatLng vehicle = CoordinateConverterHelper.gpsTobd09ll(new com.baidu.mapapi.model.LatLng(gps.latitude, gps.longitude));
                        listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_SUCCESS,
                                DistanceUtil.getDistance(vehicle, new com.baidu.mapapi.model.LatLng(place.getLatitude(), place.getLongitude())), place);
                    }
                });
            }
        }).requestMyLocation();
    }

    @Deprecated
    public static void loadHistoryReport(Context context, long travel_id, String httpTAG, OnRequestCompletedListener listener) {
        // travel_id is formatted with %d into the path, and the response is parsed as a list of
        // map LatLng points.
        String url = "http://c.fleetservice.example" + String.format("/social/travel/%d/point/", travel_id);
        new GetExecutor().
                setContext(context).
                setTag(httpTAG).setUrl(url).
                setListener(listener).
                setResponseType(new TypeToken<ArrayList<LatLng>>() {
                }.getType()).
                execute();
    }

    @Deprecated
    public static void refreshVehicle(Context context, int vehicle_id, String httpTAG, OnRequestCompletedListener listener) {
        // The refresh answer is parsed into a CommonHttpResponse and goes straight to the caller's
        // listener.
        String url = "http://c.fleetservice.example" + String.format("/api/vehicle/%d/location/refresh/", vehicle_id);
        new GetExecutor().setContext(context).setUrl(url).setTag(httpTAG).
                setListener(listener).setResponseType(CommonHttpResponse.class).execute();
    }
}
