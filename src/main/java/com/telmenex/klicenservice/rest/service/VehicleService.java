/*
 * Declares the Retrofit endpoints for vehicles, their locations, trips and reports, the brand,
 * series and type lookups, and Wi-Fi terminals. Each method maps one HTTP call to an RxJava
 * Observable of a BaseResponse wrapper, so nothing is sent until a caller subscribes, and each
 * subscription issues its own request. Every path starts with a slash, which Retrofit resolves
 * against the host of the base URL instead of appending it to the base path. Ids go in @Path
 * segments, filters in @Query parameters, and updates in converter-serialized bodies or form
 * fields.
 */
package com.telmenex.klicenservice.rest.service;

import android.support.annotation.NonNull;

import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleBrand;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;
import com.telmenex.klicenservice.rest.model.ListTripResponse;
import com.telmenex.klicenservice.rest.model.LocationResponse;
import com.telmenex.klicenservice.rest.model.ReportResponse;
import com.telmenex.klicenservice.rest.model.SetWifiNameResponse;
import com.telmenex.klicenservice.rest.model.TrafficLimitResponse;
import com.telmenex.klicenservice.rest.model.TrafficResponse;
import com.telmenex.klicenservice.rest.model.TripResponse;
import com.telmenex.klicenservice.rest.model.VehicleMileage;
import com.telmenex.klicenservice.rest.model.VehicleReportDescri;
import com.telmenex.klicenservice.rest.model.WifiInfoResponse;
import com.telmenex.klicenservice.rest.model.WifiSwitchResponse;
import com.telmenex.klicenservice.rest.model.WifiTerminalResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VehicleService {

    /**
     * Creates a normal vehicle; the raw Map is serialized by the client's converter, so its keys
     * become the request's field names exactly as given.
     */
    @POST("/vehicle/normal_vehicle/")
    Observable<BaseResponse<Vehicle>> addVehicle(@Body Map mapData);

    /**
     * Returns an untyped BaseResponse, so callers can inspect only the wrapper's status, not a
     * payload.
     */
    @DELETE("/vehicle/normal_vehicle/{id}/")
    Observable<BaseResponse> deleteVehicle(@Path("id") int vehicleId);

    /**
     * Marked deprecated; the date is sent in whatever text format the caller builds, and a null
     * date is dropped from the URL by Retrofit.
     */
    @Deprecated
    @GET("/location/vehicle/{id}/trip/")
    Observable<BaseResponse<TripResponse>> getTrip(@Path("id") int id, @Query("date") String date);

    @Deprecated
    @GET("/location/vehicle/{id}/last_trip/")
    Observable<BaseResponse<ListTripResponse>> getLast_trip(@NonNull @Path("id") int id, @Query("time") String time);

    /**
     * Neither date is formatted or checked here; either one left null is omitted from the query.
     */
    @GET("/location/vehicle/{id}/report/")
    Observable<BaseResponse<ReportResponse>> getReport(@Path("id") int id,
                                                       @Query("begin_date") String beginDate,
                                                       @Query("end_date") String endDate);

    @GET("/location/vehicle/{vehicle_id}/")
    Observable<BaseResponse<LocationResponse>> getLocation(@Path("vehicle_id") int vehicleId);

    /**
     * Reaches the terminal through a VIP vehicle id, whereas the /wifi/terminal/ methods below are
     * keyed by a terminal id.
     */
    @GET("/vehicle/vip_vehicle/{id}/wifi_terminal/")
    Observable<BaseResponse<WifiTerminalResponse>> getWifi_terminal(@Path("id") int id);

    /**
     * Takes a boxed Integer; a null id makes Retrofit throw while building the request, since path
     * values must not be null.
     */
    @GET("/vehicle/vip_vehicle/{vehicle_id}/mileage/")
    Observable<BaseResponse<VehicleMileage>> getVipVehicleMileage(@Path("vehicle_id") Integer vehicleId);

    /**
     * Same path as the read above; the VehicleMileage body goes out with PUT and the reply is
     * parsed into the same type.
     */
    @PUT("/vehicle/vip_vehicle/{vehicle_id}/mileage/")
    Observable<BaseResponse<VehicleMileage>> updateVipVehicleMileage(@Path("vehicle_id") Integer vehicleId, @Body VehicleMileage vehicleMileage);

    @GET("/wifi/terminal/{wifi_terminal_id}/traffic/")
    Observable<BaseResponse<TrafficResponse>> getTraffic(@Path("wifi_terminal_id") int wifiTerminalId);

    /**
     * Form-encoded: is_limited is written into the request body as the text true or false, not
     * into the URL.
     */
    @FormUrlEncoded
    @PUT("/wifi/terminal/{wifi_terminal_id}/traffic_limit/")
    Observable<BaseResponse<TrafficLimitResponse>> setTraffic_limit(@Path("wifi_terminal_id") int wifiTerminalId,
                                                                    @Field("is_limited") @NonNull boolean isLimited);

    @GET("/wifi/terminal/{wifi_terminal_id}/")
    Observable<BaseResponse<WifiInfoResponse>> getWifiInfo(@Path("wifi_terminal_id") int wifiTerminalId);

    @FormUrlEncoded
    @PUT("/wifi/terminal/{wifi_terminal_id}/set_name/")
    Observable<BaseResponse<SetWifiNameResponse>> setWifiName(@Path("wifi_terminal_id") int wifiTerminalId,
                                                              @Field("wifi_name") @NonNull String wifiName);

    /**
     * The payload type is Object, so whatever the server returns stays in the converter's generic
     * form.
     */
    @FormUrlEncoded
    @PUT("/wifi/terminal/{wifi_terminal_id}/set_password/")
    Observable<BaseResponse<Object>> setWifiPassword(@Path("wifi_terminal_id") int wifiTerminalId,
                                                     @Field("password") @NonNull String password);

    @FormUrlEncoded
    @PUT("/wifi/terminal/{wifi_terminal_id}/switch/")
    Observable<BaseResponse<WifiSwitchResponse>> switchWifi(@Path("wifi_terminal_id") int wifiTerminalId,
                                                            @Field("is_wifi_open") boolean isWifiOpen);

    /**
     * Sends the id list as a PUT body; unsubscribePeccancy below takes the same shape on a sibling
     * path.
     */
    @Deprecated
    @PUT("/vehicle/peccancy_subscribe/")
    Observable<BaseResponse<List<Vehicle>>> subscribePeccancy(@Body List<Integer> vehicleIdList);

    /**
     * brand_id and serial_id narrow the series and type lists; each long is written as its decimal
     * text.
     */
    @GET("/vehicle/serials/")
    Observable<BaseResponse<List<Series>>> getSerial(@Query("brand_id") long brandId);

    @GET("/vehicle/types/")
    Observable<BaseResponse<List<Type>>> getType(@Query("serial_id") long serialId);

    /**
     * VIP and normal vehicles have separate paths, each with its own list fetch and PATCH update.
     */
    @GET("/vehicle/vip_vehicle/")
    Observable<BaseResponse<List<Vehicle>>> getVipVehicleList();

    @GET("/vehicle/vip_vehicle/{vehicleId}/")
    Observable<BaseResponse<Vehicle>> getVipVehicle(@Path("vehicleId") int vehicleId);

    @Deprecated
    @PUT("/vehicle/peccancy_unsubscribe/")
    Observable<BaseResponse<List<Vehicle>>> unsubscribePeccancy(@Body List<Integer> vehicleIdList);

    /**
     * PATCH sends only the entries present in the map, so keys left out are not part of the
     * request.
     */
    @PATCH("/vehicle/normal_vehicle/{vehicle_id}/")
    Observable<BaseResponse<Vehicle>> updateNormalVehicle(@Path("vehicle_id") Integer vehicleId, @Body Map data);

    @GET("/vehicle/normal_vehicle/")
    Observable<BaseResponse<List<Vehicle>>> getNormalVehicleList();

    @PATCH("/vehicle/vip_vehicle/{vehicle_id}/")
    Observable<BaseResponse<Vehicle>> updateVipVehicle(@Path("vehicle_id") Integer vehicleId, @Body Map data);

    @GET("/vehicle/brands/")
    Observable<BaseResponse<List<VehicleBrand>>> getVehicleBrand();

    /**
     * Same parameters and response type as getHistoryTrackV2; the two differ only in path.
     */
    @GET("/location/vehicle/{vehicle_id}/history_track/")
    Observable<BaseResponse<HistoryTrackResponse>> getHistoryTrackNew(@Path("vehicle_id") int vehicleId, @Query("begin_time") String beginTime, @Query("end_time") String endTime);

    /**
     * 新的接口
     */
    @GET("/location/vehicle/{vehicle_id}/history_track_v2/")
    Observable<BaseResponse<HistoryTrackResponse>> getHistoryTrackV2(@Path("vehicle_id") int vehicleId, @Query("begin_time") String beginTime, @Query("end_time") String endTime);


    /**
     * mileage goes out as float text and seconds as long text; beginTime and endTime are sent as
     * begin_date and end_date.
     */
    @GET("/location/vehicle/visualization_des/")
    Observable<BaseResponse<VehicleReportDescri>> getDescri(@Query("mileage") float mileage, @Query("seconds") long seconds, @Query("begin_date") String beginTime, @Query("end_date") String endTime);
}
