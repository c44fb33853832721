/*
 * Declares endpoints for nearby shops and shop detail, and for the shop order lifecycle: list,
 * next page, projects, create, cancel and delete. Orders are created from a raw Map body and are
 * later addressed by an integer id in the path.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.reservation.CancelOrderResponse;
import com.telmenex.klicenservice.rest.model.reservation.CreateOrderResponse;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.telmenex.klicenservice.rest.model.reservation.FourSDetail;
import com.telmenex.klicenservice.rest.model.reservation.FourSOrderProject;
import com.telmenex.klicenservice.rest.model.reservation.OrderList;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ReservationService {
    /**
     * serial and distance_mileage are boxed Integers, so a caller can pass null, and Retrofit then
     * omits that query parameter.
     */
    @GET("/4s/shop/near_by/")
    Observable<BaseResponse<ArrayList<FourS>>> getNear4sList(@Query("latitude") float latitude, @Query("longitude") float longitude,
                                                                    @Query("serial") Integer serial, @Query("distance_mileage") Integer distanceMileage);

    /**
     * Unlike the other calls here, the response is parsed straight into FourSDetail with no
     * BaseResponse wrapper.
     */
    @GET("/4s/shop/{shop_id}/")
    Observable<FourSDetail> get4sDetail(@Path("shop_id") int shop_id, @Query("latitude") double latitude,
                                        @Query("longitude") double longitude);

    @GET("/4s/order/")
    Observable<BaseResponse<OrderList>> getOrderList();
    @GET
    Observable<BaseResponse<OrderList>> getOrderNextList(@Url String url);

    @GET("/4s/order/project/")
    Observable<BaseResponse<ArrayList<FourSOrderProject>>> orderProject();

    @POST("/4s/order/")
    Observable<BaseResponse<CreateOrderResponse>> createOrder(@Body Map params);

    /**
     * Cancelling is a PATCH on the order with a Map body, not the DELETE that deleteOrder uses.
     */
    @PATCH("/4s/order/{id}/")
    Observable<BaseResponse<CancelOrderResponse>> cancelOrder(@Path("id") int id, @Body Map params);

    @DELETE("/4s/order/{id}/")
    Observable<BaseResponse> deleteOrder(@Path("id") int id);
}
