/*
 * Declares the refuel endpoints: configuration, payment method and card listings, card deletion by
 * id, charging, and activation by card number. Every call except charge is decoded into a
 * BaseResponse envelope.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Request.ChargeRequest
import com.telmenex.klicenservice.Response.AddOilResponse
import com.telmenex.klicenservice.Response.CardListResponse
import com.telmenex.klicenservice.Response.PayListResponse
import com.telmenex.klicenservice.Response.RefulConfigResponse
import com.telmenex.klicenservice.rest.model.BaseResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * charge yields the raw ResponseBody without conversion, so its caller must read and close that
 * body itself. The cardId passed to deleteCard is substituted into the path as its last segment.
 */
interface OilService {
    /*获取充值配置*/
    @GET("/jv/refuel/config/")
    fun refuelConfig(): Observable<BaseResponse<RefulConfigResponse>>

    /*获取充值支付方式列表*/
    @GET("/jv/refuel/user/pay/list/")
    fun payList(): Observable<BaseResponse<List<PayListResponse>>>

    /*查询卡列表*/
    @GET("/jv/refuel/user/card/list/")
    fun cardList(): Observable<BaseResponse<List<CardListResponse>>>

    /*根据cardID删除卡片*/
    @DELETE("/jv/refuel/user/card/{card_id}/")
    fun deleteCard(@Path("card_id") cardId: Int): Observable<BaseResponse<BaseResponse<Any>>>

    /*加油充值*/
    @POST("/jv/refuel/pay/charge/v1/")
    fun charge(@Body chargeRequest: ChargeRequest): Observable<ResponseBody>

    /*激活加油功能*/
    @GET("/jv/refuel/user/card/active/v1/")
    fun activeOil(@Query("card_no") cardNo: String): Observable<BaseResponse<AddOilResponse>>
}
