/*
 * Declares the contract service endpoints for merchant entry info, the contract list of a vehicle,
 * and homepage popups.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Response.ElectricDialog
import com.telmenex.klicenservice.Response.ElectricEnter
import com.telmenex.klicenservice.Response.ServiceList
import com.telmenex.klicenservice.rest.model.BaseResponse

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

import rx.Observable

interface ElectricService {
    /**获取商家信息*/
    @GET("/contract/vehicle/list/")
    fun requestServiceEnter(): Observable<BaseResponse<ElectricEnter>>

    @GET("/contract/list/")
    fun requestServiceDetail(@Query("vehicle_id") vehicleId: Int): Observable<BaseResponse<ServiceList>>

    @GET("/contract/homepage/popup/")
    fun requestServiceDialog(): Observable<BaseResponse<List<ElectricDialog>>>

    /**
     * Uses the popup path with PUT to mark popups. The ids travel as one query string and the
     * reply is a Boolean.
     */
    @PUT("/contract/homepage/popup/")
    fun markDialog(@Query("ids") ids: String): Observable<BaseResponse<Boolean>>
}
