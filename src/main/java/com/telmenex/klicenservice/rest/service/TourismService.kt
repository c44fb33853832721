package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Request.TourismRequest
import com.telmenex.klicenservice.Response.TourismHomeResponse
import com.telmenex.klicenservice.Response.TourismResponse
import com.telmenex.klicenservice.Response.TourismTripsResponse
import com.telmenex.klicenservice.rest.model.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

/**
 * desc: 旅游接口
 */
interface TourismService
{
    /**
     * 获取随机动态
     * @return
     */
    @POST("/jv/drive/protogenesis/randomDynamic/")
    fun tourismRandomDynamic(@Body tourismRequest : TourismRequest): Observable<BaseResponse<List<TourismResponse>>>

    /**
     * 获取行程
     * @return
     */
    @GET("/jv/drive/protogenesis/trips/")
    fun tourismTrips(): Observable<BaseResponse<TourismTripsResponse>>

    /**
     * 获取首页动态数据
     * @return
     */
    @GET("/jv/drive/homepage/")
    fun tourismHomeDynamic(): Observable<BaseResponse<TourismHomeResponse>>

}
