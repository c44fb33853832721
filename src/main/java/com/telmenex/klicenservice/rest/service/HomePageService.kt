/*
 * Declares the home page endpoints: shared vehicle positions as a list, vehicle ensure days
 * fetched by POSTing a VehicleEnsureDaysBody, and a display flag deserialized into
 * GoodStartIsShow.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.SharingVehiclePosition
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

interface HomePageService {

    @GET("/jv/homepage/sharing_vehicle_position/")
    fun getSharingVehiclePosition(): Observable<BaseResponse<List<SharingVehiclePosition>>>

    @POST("/jv/homepage/vehicle_ensure_days/")
    fun getVehicleEnsureDays(@Body body: VehicleEnsureDaysBody)
            : Observable<BaseResponse<VehicleEnsureDay>>

    /**
     * The isShow inside the result may be null, so callers need a fallback before treating it as a
     * boolean.
     */
    @GET("/goodStart/isShow/")
    fun goodStartIsShow(): Observable<BaseResponse<GoodStartIsShow>>
}
