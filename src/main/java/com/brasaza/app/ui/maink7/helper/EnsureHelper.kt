/*
 * Requests the ensure days for one vehicle on an IO thread. The unwrapped result is delivered on
 * the main thread through the caller's Callback: onNext for a value, and onError for a null item
 * or any failure. Failures are also logged.
 */
package com.brasaza.app.ui.maink7.helper

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.rest.service.VehicleEnsureDaysBody
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object EnsureHelper {

    //之后不用这个
    @Deprecated("之后不用这个")
    fun enSureDay(app: App, vehicleId: Int, action: Callback) {
        // A vehicle id of 0 means no vehicle; nothing is requested then
        val id = vehicleId.takeIf { it != 0 } ?: return
        app.client.homePageService.getVehicleEnsureDays(VehicleEnsureDaysBody(vehicle_id = id))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it != null) {
                        action.onNext(it)
                    } else {
                        // A null item is treated as a failure, so onNext only ever receives a
                        // value.
                        action.onError()
                    }

                }, onError = {
                    Log.e(TAG, "refreshData: ", it)
                    action.onError()
                })
    }

    private const val TAG = "EnsureHelper"

}
