/*
 * Declares the Retrofit endpoints for second-hand car evaluation. Each endpoint returns an RxJava
 * 1 Observable that sends its request only when subscribed. The lookups form a chain: a brand name
 * from getBrand feeds getSeries, and that brand plus a series name feed getType. Evaluations are
 * submitted through postSecondHandCar and read back page by page through getSecondHandCar.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Request.EvaluationRequest
import com.telmenex.klicenservice.Request.PrecisePriceRequest
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.EvaluationSeries
import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.EvaluationRecord
import com.telmenex.klicenservice.rest.model.ListResponse
import com.telmenex.klicenservice.rest.model.MatchVehicleResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface EvaluationService {

    @POST("/api/second_handcar/")
    fun postSecondHandCar(@Body evaluationRequest: EvaluationRequest): Observable<BaseResponse<EvaluationRecord>>

    /**
     * Retrofit drops a query parameter whose value is null, so calling this without a page sends
     * no page parameter at all.
     */
    @GET("/api/second_handcar/")
    fun getSecondHandCar(@Query("page") page: Int? = null): Observable<BaseResponse<ListResponse<EvaluationRecord>>>

    @GET("/api/second_handcar/brand")
    fun getBrand(): Observable<BaseResponse<List<EvaluationBrand>>>

    @GET("/api/second_handcar/series/")
    fun getSeries(@Query("brand") brandName: String): Observable<BaseResponse<List<EvaluationSeries>>>

    @GET("/api/second_handcar/vehicle_type_list/")
    fun getType(@Query("brand") brandName: String, @Query("series") seriesName: String): Observable<BaseResponse<List<EvaluationType>>>

    @GET("/api/second_handcar/match_vehicle/")
    fun matchVehicle(): Observable<BaseResponse<MatchVehicleResponse>>

    @POST("/api/second_handcar/precise_price/")
    fun postPrecisePrice(@Body precisePriceRequest: PrecisePriceRequest): Observable<BaseResponse<Any>>
}
