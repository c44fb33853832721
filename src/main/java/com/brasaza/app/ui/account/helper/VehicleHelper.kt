/*
 * Loads the user's normal and VIP vehicle lists in parallel and passes both to LoginTools once
 * each has produced a value. Stored common and VIP vehicles are cleared first. Two unwrapped
 * service calls then run on new threads and are joined by combineLatest into a pair. On the main
 * thread the pair becomes two PageResponse objects, normal first and VIP second, which go to
 * handleVehicle.
 */
package com.brasaza.app.ui.account.helper

import android.content.Context
import android.support.v4.util.Pair
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.PageResponse
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.ui.account.util.LoginTools
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object VehicleHelper {
    val TAG = "VehicleHelper"

    /**
     * 获取用户车辆信息并且保存
     */
    fun getVehicleLists(context: Context) {
        val app = context.applicationContext as App

        // Clearing happens before the requests start, and nothing is put back if a request fails.
        LoginDataManager.clearCommonVehicles(context)
        LoginDataManager.clearVIPVehicles(context)

        val client = app.client

        // combineLatest emits only after both sources have emitted; an error from either source is
        // logged by its own doOnError, then ends the whole stream and reaches onError.
        Observable.combineLatest<List<Vehicle>, List<Vehicle>, Pair<List<Vehicle>, List<Vehicle>>>(
                client.vehicleService.normalVehicleList.compose(Unwrap.unwrap<List<Vehicle>>())
                        .subscribeOn(Schedulers.newThread())
                        .map { it -> it }
                        .doOnError {  Log.e(TAG, "doOnError", it) },
                client.vehicleService.vipVehicleList.compose(Unwrap.unwrap<List<Vehicle>>())
                        .subscribeOn(Schedulers.newThread())
                        .map { it -> it }
                        .doOnError {  Log.e(TAG, "doOnError", it) }
        ) { normal: List<Vehicle>, vip: List<Vehicle> -> Pair(normal, vip) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            val normalVehicles = it.first
                            val vipVehicles = it.second

                            val normalResponse = PageResponse<Vehicle>()
                                    .setResults(normalVehicles)
                            val vipResponse = PageResponse<Vehicle>()
                                    .setResults(vipVehicles)


                            LoginTools.getInstance().handleVehicle(context, arrayOf(normalResponse, vipResponse))

                        },
                        onError = {  Log.e(TAG, "doOnError", it) },
                        onComplete = {  Log.e(TAG, "onComplete") }
                )

    }
}
