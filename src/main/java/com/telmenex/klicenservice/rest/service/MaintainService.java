/*
 * Declares one paged Retrofit GET for shops, filtered by vehicle type, coordinates, type and
 * vehicle id, with a sort order.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.MaintainResponse;
import com.telmenex.klicenservice.rest.model.Shop;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Deprecated
 */
@Deprecated
public interface MaintainService {
    /**
     * Retrofit skips null query values, so only vehicle_id, order and vehicle_type can be left
     * out. The primitive page, number, coordinates and type are always sent.
     */
    @Deprecated
    @GET("/maintain/json/shop/")
    Observable<MaintainResponse<Shop>> getShop(@Query("page") int page,
                                               @Query("number") int number,
                                               @Query("order_by") String order,
                                               @Query("vehicle_type") String vehicle_type,
                                               @Query("longitude") float longitude,
                                               @Query("latitude") float latitude,
                                               @Query("type") int type,
                                               @Query("vehicle_id") Integer vehicle_id);
}
