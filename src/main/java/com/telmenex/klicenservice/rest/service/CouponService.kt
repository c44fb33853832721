/*
 * Declares the coupon endpoints, all keyed by vehicle, for the user's own coupons, claimable
 * coupons, claiming, details and 4S coupons. Every call is a GET, including receiveCoupon, which
 * claims a coupon through query parameters alone. get4sCoupons defaults to a page size of 1000, so
 * page 1 can hold up to 1000 coupons.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Response.CouponDetailEntity
import com.telmenex.klicenservice.Response.CouponEntity
import com.telmenex.klicenservice.rest.model.BaseResponse

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

interface CouponService {
    /**
     * 我的优惠券
     * **/
    @GET("/4s/coupon/my/list/")
    fun requestCoupons(@Query("vehicle_id") vehicleId: Int, @Query("status") status: Int, @Query("coupon_source") couponSource: Int,
                       @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 20): Observable<BaseResponse<List<CouponEntity>>>

    /**获取优惠券*/
    @GET("/4s/coupon/index/list/")
    fun getCoupons(@Query("vehicle_id") vehicleId: Int, @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 20):
            Observable<BaseResponse<List<CouponEntity>>>

    /**领取优惠券*/
    @GET("/4s/coupon/receive/")
    fun receiveCoupon(@Query("vehicle_id") vehicleId: Int, @Query("coupon_id") couponId: Int): Observable<BaseResponse<Any>>

    /**
     * Takes coupon_id before vehicle_id, unlike the other methods, so positional callers must keep
     * this order.
     */
    @GET("/4s/coupon/detail/")
    fun requestCouponDetail(@Query("coupon_id") couponId: Int, @Query("vehicle_id") vehicleId: Int): Observable<BaseResponse<CouponDetailEntity>>

    /**
     * 4S优惠券
     * **/
    @GET("/4s/coupon/4s/list/")
    fun get4sCoupons(@Query("vehicle_id") vehicleId: Int, @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 1000):
            Observable<BaseResponse<List<CouponEntity>>>
}
