/*
 * Declares endpoints for violation queries, query rules, violation orders with pay and delete, and
 * location and subscription lookups. The history, v1 and new queries all send the same five
 * vehicle fields as query parameters, and getQuery and getQueryNew differ only in their path.
 * Orders are created from a SupInfoRequest and are later addressed by an integer id in the path,
 * while getOrderRuleNew takes its id as a String. Each call returns an Observable wrapping
 * BaseResponse that runs only when subscribed.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.SupInfoRequest;
import com.telmenex.klicenservice.Response.ViolationResponse;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.OrderRuleResponse;
import com.telmenex.klicenservice.rest.model.PeccancyLocationResponse;
import com.telmenex.klicenservice.rest.model.PeccancySubscribeResponse;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.klicenservice.rest.model.ViolationQueryResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PeccancyService {
    /**
     * The two car type constants are plain String fields of the interface, implicitly public
     * static final, so they can be passed wherever a cartype String is expected.
     */
    String CAR_TYPE_AUTO = "AUTO";
    String CAR_TYPE_MOTORCYCLE = "MOTORCYCLE";

    /**
     * With SOURCE retention the compiler discards the CarType annotation, so it is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CarType {
    }

    /**
     * Retrofit leaves out any query parameter whose value is null, so a caller can pass null for a
     * field it does not have.
     */
    @GET("/peccancy/query/history/v1/")
    Observable<BaseResponse<ViolationResponse>> queryHistory(
            @Query("carnumber") String carNumber,
            @Query("carcode") String carCode,
            @Query("cardrivenumber") String cardrivenumber,
            @Query("carowner") String carowner,
            @Query("cartype") String cartype
    );

    @GET("/peccancy/queryrule/")
    Observable<BaseResponse<List<QueryRule>>> getQueryRule(
            @Query("CarNumberPrefix") String CarNumberPrefix
    );

    @GET("/peccancy/query_new/v1/")
    Observable<BaseResponse<ViolationQueryResult>> getQuery(
            @Query("carnumber") String carNumber,
            @Query("carcode") String carCode,
            @Query("cardrivenumber") String cardrivenumber,
            @Query("carowner") String carowner,
            @Query("cartype") String cartype
    );

    @GET("/peccancy/query_new/")
    Observable<BaseResponse<ViolationQueryResult>> getQueryNew(
            @Query("carnumber") String carNumber,
            @Query("carcode") String carCode,
            @Query("cardrivenumber") String cardrivenumber,
            @Query("carowner") String carowner,
            @Query("cartype") String cartype
    );

    @POST("/peccancy/order/")
    Observable<BaseResponse<ViolationOrder>> postOrder(
            @Body SupInfoRequest order
    );

    @GET("/peccancy/order/")
    Observable<BaseResponse<List<ViolationOrder>>> getOrder();

    @GET("/peccancy/orderrule/{id}/")
    Observable<BaseResponse<OrderRuleResponse>> getOrderRuleNew(
            @Path("id") String id
    );

    @DELETE("/peccancy/order/{id}/")
    Observable<BaseResponse<Object>> deleteOrder(
            @Path("id") int id
    );

    /**
     * Paying sends no body; the order id in the path is the only input.
     */
    @POST("/peccancy/order/{orderId}/pay/")
    Observable<BaseResponse<Object>> orderPay(
            @Path("orderId") int orderId
    );

    /**
     * 违章定位
     *
     * @param vehicle_id    车辆ID
     * @param peccancy_time 违章点的世界标准时间(ISO 8601时间格式，例如:2017-05-16T01:59:54.023Z)
     */
    @GET("/peccancy/base/peccancy_location/")
    Observable<BaseResponse<PeccancyLocationResponse>> peccancy_location(
            @Query("vehicle_id") int vehicle_id,
            @Query("peccancy_time") String peccancy_time
    );
    @GET("/peccancy/base/subscribe/")
    Observable<BaseResponse<PeccancySubscribeResponse>> base_subscribe();
}
