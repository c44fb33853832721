/*
 * Loads a vehicle's sharing record as an Observable. The single-argument overload takes the
 * account's current vehicle and emits a RuntimeException error when none is set. The two-argument
 * overload queries the vehicle's sharings on an IO thread and keeps the first entry. It then
 * delivers the result on the main thread through rcCache, keyed by the vehicle id.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.dravonex.rxcache.rcCache
import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.model.SharingResponse
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShareHelper {
    fun getSharing(context: Context): Observable<SharingResponse> {
        val app = context.applicationContext as App
        return (app.account.vehicle?.let {
            getSharing(context, it)
        } ?: Observable.error(RuntimeException("未取得当前车辆")))
    }

    /**
     * Because the cache key includes the vehicle id, each vehicle's result is cached separately.
     */
    fun getSharing(context: Context, vehicle: Vehicle): Observable<SharingResponse> {
        val app = context.applicationContext as App
        val id = vehicle.id
        return app.client.vehicleShareService.getSharings(id)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .map {
                    // An empty list becomes a new empty SharingResponse, so subscribers always get
                    // a value; entries after the first are ignored.
                    it.firstOrNull()
                            ?: SharingResponse()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .rcCache("@GET(\"/vehicle/sharing/\")", object : TypeToken<SharingResponse>() {}.type, "VehicleId:$id")
    }
}
