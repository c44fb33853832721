/*
 * Declares three endpoints that take no arguments: one GET under /goodStart/share/ and two
 * bodiless PUTs under /redpack/, all reading their payload as untyped Any.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.PUT
import rx.Observable

interface GoodStartService {
    @GET("/goodStart/share/")
    fun goodStartShare(): Observable<BaseResponse<Any>>

    @PUT("/redpack/share/number/")
    fun shareNumber(): Observable<BaseResponse<Any>>

    @PUT("/redpack/pv/number/")
    fun pvNumber(): Observable<BaseResponse<Any>>
}
