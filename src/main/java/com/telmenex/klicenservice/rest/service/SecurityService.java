/*
 * Declares endpoints for a vehicle's fences, its defend state, alarm rule settings, reports and
 * location signal. Fences are listed by vehicle id, then modified or deleted by their own id in
 * the path. Creating a fence takes a CreateLockRequest, while modifying one sends a whole Lock.
 * Alarm settings are fetched by id and changed through a PATCH with a raw Map, so only the keys
 * placed in the map are sent.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.CreateLockRequest;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.DefendStateResponse;
import com.telmenex.klicenservice.rest.model.SignalResponse;
import com.telmenex.klicenservice.rest.model.VehicleReportResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SecurityService {

    @GET("/alarm/fence/")
    Observable<BaseResponse<List<Lock>>> getSecurityLockList(
            @Query("vehicle_id") int vehicle_id
    );

    @PUT("/alarm/fence/{id}/")
    Observable<BaseResponse<Lock>> modifySecurityLock(
            @Path("id")int id,
            @Body Lock lock
    );
    @POST("/alarm/fence/")
    Observable<BaseResponse<Lock>> addSecurityLock(
            @Body CreateLockRequest lock
    );
    /**
     * The outcome of the deletion comes back as a Boolean inside the BaseResponse.
     */
    @DELETE("/alarm/fence/{id}/")
    Observable<BaseResponse<Boolean>> deleteSecurityLock(
            @Path("id")int id

    );

    @GET("/alarm/vehicle/{id}/defend_state/")
    Observable<BaseResponse<DefendStateResponse>> getDefendState(
            @Path("id") int vehicle_id
    );

    @Deprecated
    @GET("/alarm/safetyindex/")
    Observable<BaseResponse<Object>> getSafetyindex(
            @Query("vehicle") Integer vehicle,
            @Query("normal_vehicle") Integer normal_vehicle,
            @Query("city") String city
    );

    @GET("/alarm/rule/{id}/")
    Observable<BaseResponse<AlarmSetting>> getAlarmSetting(
            @Path("id") int id
    );

    @PATCH("/alarm/rule/{id}/")
    Observable<BaseResponse<AlarmSetting>> setAlarmSetting(
            @Path("id") int id,
            @Body Map body
    );

    /**
     * begin_date and end_date are sent as plain strings in whatever format the caller builds.
     */
    @GET("/alarm/report/")
    Observable<BaseResponse<VehicleReportResponse>> getReport(
            @Query("vehicle_id")int vehicle_id,
            @Query("begin_date")String begin_date,
            @Query("end_date")String end_date
    );

    @GET("/location/vehicle/{id}/signal/")
    Observable<BaseResponse<SignalResponse>> getSignal(
            @Path("id") int id
    );
}
