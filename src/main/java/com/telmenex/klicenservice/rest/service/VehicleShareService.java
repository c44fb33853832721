/*
 * Declares the Retrofit calls that create, list, read and update vehicle sharings, each returning
 * a cold Observable of BaseResponse.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.CreateSharingRequest;
import com.telmenex.klicenservice.rest.model.SharingResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VehicleShareService {

    @POST("/vehicle/sharing/")
    Observable<BaseResponse<SharingResponse>> createSharing(@Body CreateSharingRequest request);

    /**
     * A null vehicleId drops the vehicle_id parameter from the query entirely.
     */
    @GET("/vehicle/sharing/")
    Observable<BaseResponse<List<SharingResponse>>> getSharings(@Query("vehicle_id") Integer vehicleId);

    @GET("/vehicle/sharing/received/")
    Observable<BaseResponse<List<SharingResponse>>> getReceived();

    /**
     * Unlike the others it yields BaseResponse<Object>, so the payload is not mapped to
     * SharingResponse.
     */
    @GET("/vehicle/sharing/{sharing_id}/")
    Observable<BaseResponse<Object>> getSharing(@Path("sharing_id") int sharingId);

    /**
     * Reuses CreateSharingRequest as the PATCH body, addressed by the sharing id in the path.
     */
    @PATCH("/vehicle/sharing/{sharing_id}/")
    Observable<BaseResponse<SharingResponse>> updateSharing(@Path("sharing_id") int sharingId, @Body CreateSharingRequest request);

}
