/*
 * Declares Retrofit CRUD calls for four user record kinds: IDCard, DrivingCard, DriverCard and
 * VehicleCard. Each kind has add, update by id, list and delete by id, and lists come back as a
 * PageResponse inside BaseResponse. IDCard and VehicleCard send serialised bodies. The DrivingCard
 * and DriverCard adds and updates send multipart part maps, so each value is a RequestBody the
 * caller builds.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateIDCardRequest;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.telmenex.klicenservice.model.CertificateVehicleCardRequest;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

public interface CertificateService {
    @POST("/custom/userinfo/")
    Observable<BaseResponse<CertificateIDCard>> addIDCard(@Body CertificateIDCardRequest iDCardRequest);

    /**
     * Sends only the entries the caller puts in the map, as a PATCH to the record id.
     */
    @PATCH("/custom/userinfo/{id}/")
    Observable<BaseResponse<CertificateIDCard>> updateIDCard(@Path("id")int id,@Body Map<String,Object> stringObjectMap);

    /**
     * Sends no page parameters, yet the result is still wrapped in PageResponse.
     */
    @GET("/custom/userinfo/")
    Observable<BaseResponse<PageResponse<CertificateIDCard>>> getIDCard();

    /**
     * The reply is typed BaseResponse<Object>, so no payload model is read, and the other deletes
     * follow the same pattern.
     */
    @DELETE("/custom/userinfo/{id}/")
    Observable<BaseResponse<Object>> deleteIDCard(@Path("id")int id);

    @Multipart
    @POST("/custom/xingshi_licence/")
    Observable<BaseResponse<CertificateDrivingCard>> addDrivingCard(@PartMap Map<String,RequestBody> stringObjectMap);

    /**
     * Unlike updateDriverCard, which PATCHes the record path, this update POSTs multipart data to
     * an update_info sub-path of the record.
     */
    @Multipart
    @POST("/custom/xingshi_licence/{id}/update_info/")
    Observable<BaseResponse<CertificateDrivingCard>> updateDrivingCard(@Path("id")int id,@PartMap Map<String,RequestBody> stringObjectMap);

    @GET("/custom/xingshi_licence/")
    Observable<BaseResponse<PageResponse<CertificateDrivingCard>>> getDrivingCard();

    @DELETE("/custom/xingshi_licence/{id}/")
    Observable<BaseResponse<Object>> deleteDrivingCard(@Path("id")int id);

    @Multipart
    @POST("/custom/driving_licence/")
    Observable<BaseResponse<CertificateDriverCard>> addDriverCard(@PartMap Map<String,RequestBody> stringObjectMap);

    @Multipart
    @PATCH("/custom/driving_licence/{id}/")
    Observable<BaseResponse<CertificateDriverCard>> updateDriverCard(@Path("id")int id,@PartMap Map<String,RequestBody> stringObjectMap);

    @GET("/custom/driving_licence/")
    Observable<BaseResponse<PageResponse<CertificateDriverCard>>> getDriverCard();

    @DELETE("/custom/driving_licence/{id}/")
    Observable<BaseResponse<Object>> deleteDriverCard(@Path("id")int id);

    @POST("/custom/vehicle_record/")
    Observable<BaseResponse<CertificateVehicleCard>> addVehicleCard(@Body CertificateVehicleCardRequest vehicleCardRequest);

    @PATCH("/custom/vehicle_record/{id}/")
    Observable<BaseResponse<CertificateVehicleCard>> updateVehicleCard(@Path("id")int id,@Body Map<String,Object> stringObjectMap);

    @GET("/custom/vehicle_record/")
    Observable<BaseResponse<PageResponse<CertificateVehicleCard>>> getVehicleCard();

    @DELETE("/custom/vehicle_record/{id}/")
    Observable<BaseResponse<Object>> deleteVehicleCard(@Path("id")int id);
}
