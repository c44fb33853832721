package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Response.RedDotRequest
import com.telmenex.klicenservice.Response.RedDotsResponse
import com.telmenex.klicenservice.rest.model.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

import rx.Observable

/**
 * 红点接口
 */
interface RedDotService
{
    /**
     * 获取所有红点状态
     */
    @get:GET("/red_dot/get_all/")
    val redDots: Observable<BaseResponse<RedDotsResponse>>

    /**
     * 更新红点状态
     */
    @PUT("/red_dot/do_update/")
    fun putRedDot(@Body redDot : RedDotRequest) : Observable<BaseResponse<Any>>

    /**
     * 获取所有红点数据库name映射到服务器的name
     */
    @GET("/red_dot/name_map/")
    fun getNameMap() : Observable<BaseResponse<Any>>
}
