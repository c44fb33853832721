/*
 * Declares the car wash coupon endpoints under /api/insurance/, covering listing, rain and city
 * lookups, purchase eligibility, history and buying. Reads without parameters are vals annotated
 * with @get:GET, so each read of the property calls its getter and yields a fresh Observable. The
 * buy call posts a BuyBody and returns the raw ResponseBody instead of a BaseResponse, so its
 * caller must parse the reply itself.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Request.carwash.BuyBody
import com.telmenex.klicenservice.Response.carwash.BuyHistoryResponse
import com.telmenex.klicenservice.Response.carwash.CanBuyResponse
import com.telmenex.klicenservice.Response.carwash.ExchangeCashResponse
import com.telmenex.klicenservice.Response.carwash.IntroduceResponse
import com.telmenex.klicenservice.Response.carwash.RainResponse
import com.telmenex.klicenservice.model.carwash.Coupon
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.ListResponse

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface CarWashService {
    /**洗车券列表*/
    @GET("/api/insurance/")
    fun getInsurance(@Query("status") status: String? = null, @Query("page") page: Int = 1, @Query("page_size") pageSize: Int = 20):
            Observable<BaseResponse<ListResponse<Coupon>>>

    /**
     * The data is a list of string lists, so each FAQ item arrives untyped rather than as a model.
     */
    @get:GET("/api/insurance/faq/")
    val faq: Observable<BaseResponse<List<List<String>>>>

    /**洗车券介绍*/
    @get:GET("/api/insurance/introduce/")
    val introduce: Observable<BaseResponse<IntroduceResponse>>

    /**
     * Both city and date are sent as plain strings, and no format is enforced here.
     */
    @GET("/api/insurance/rain/")
    fun getRain(@Query("city") city: String, @Query("date") date: String): Observable<BaseResponse<RainResponse>>

    @GET("/api/insurance/city/")
    fun getCities(): Observable<BaseResponse<List<String>>>

    /**购买历史*/
    @GET("/api/insurance/history/")
    fun buyHistory(): Observable<BaseResponse<BuyHistoryResponse>>

    /**洗车券是否可以购买*/
    @get:GET("/api/insurance/is_buy_insurance/")
    val canBuy: Observable<BaseResponse<CanBuyResponse>>

    /**获取某一个市规则*/
    @GET("/api/insurance/rain_city/")
    fun getCityStandard(@Query("city") city: String): Observable<BaseResponse<ArrayList<String>>>

    /**兑换现金详情*/
    @get:GET("/api/insurance/exchange_cash/")
    val exchangeCash: Observable<BaseResponse<ExchangeCashResponse>>

    /**购买洗车券*/
    @POST("/api/insurance/")
    fun buy(@Body buyBody: BuyBody): Observable<ResponseBody>
}
