/*
 * Builds an observable that looks up traffic violations for a vehicle and turns the answer into a
 * summary object. The public query takes the vehicle from the application account and passes it to
 * the private query. That method checks the user and vehicle, calls the peccancy service on the IO
 * scheduler, and saves the raw records. It then derives the count and totals, caches the summary
 * and a query timestamp with RxCache, and delivers the result on the main thread. Each failed
 * precondition returns Observable.error rather than throwing, so callers see it in onError.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.dravonex.rxcache.RxCache
import com.dravonex.rxcache.rcSave
import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.model.ViolationQueryResult
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.Date

object ViolationHelper {
    private val TAG = "ViolationHelper"

    /**
     * Uses whichever vehicle the account holds right now; a null context, or one whose application
     * is not App, gives an error observable.
     */
    fun query(context: Context?): rx.Observable<com.telmenex.klicenservice.model.ViolationVehicle> {
        val app = context?.applicationContext as? App
        if (app != null) {
            val vehicle = app.account.vehicle
            return query(context, vehicle)
        }
        return rx.Observable.error(RuntimeException("context 为 null"))
    }

    private fun query(context: Context?, vehicle: Vehicle?): rx.Observable<com.telmenex.klicenservice.model.ViolationVehicle> {
        val app = context?.applicationContext as? App
        if (app != null) {
            // Checked before the vehicle, so a missing user is reported even when a vehicle is
            // present.
            if (app.accountUser == null) {//不满足条件还是得抛出异常给上一层捕获
                Log.e(TAG, "TheApplication.user is null", RuntimeException("App.user is null"))
                return rx.Observable.error(RuntimeException("app.user 为 null"))
            }

            if (vehicle != null) {
                // observeOn moves the flatMap below, and so the network request, onto the IO
                // scheduler.
                return rx.Observable.just(vehicle)
                        .observeOn(Schedulers.io())
                        .flatMap {
                            // motor is compared with true, so null selects AUTO just as false
                            // does.
                            val vehicleType = if (vehicle.motor == true) "MOTORCYCLE" else "AUTO"
                            app.client.peccancyService
                                    .getQuery(vehicle.plateNumber, vehicle.vin, vehicle.engineNumber, null, vehicleType)
                                    .unwrap()
                                    .map { result ->
                                        val records = result.records
                                        //用RxCache保存违章记录
                                        RxCache.syncSave("List<ViolationRecord>", records, app.account.user.user_id, vehicle.id)
                                        result
                                    }
                        }
                        .map(Func1<ViolationQueryResult, com.telmenex.klicenservice.model.ViolationVehicle> {
                            val violationVehicle = com.telmenex.klicenservice.model.ViolationVehicle()
                            violationVehicle.parseData(vehicle)
                            violationVehicle.lastSearchTime = it.lastSearchTime
                            violationVehicle.queryPlatform = it.queryPlatformCn

                            // Code 100 leaves errorMsg unset, 101 gets a fixed prompt to complete
                            // the vehicle details, and any other code copies the server's
                            // errMessage.
                            when (it.customErrorCode) {
                                in 100..100 -> {
                                } //成功但有可能有违章记录信息
                                in 101..101 -> {
                                    violationVehicle.errorMsg = "车辆信息不正确，点击完善信息>>"
                                }
                                else -> {
                                    violationVehicle.errorMsg = it.errMessage
                                }
                            }

                            val records = it.records
                            //计算违章次数，罚款金额，扣分值
                            var violation = records.size
                            var fine = 0
                            var deduction = 0
                            for (violationRecord in records) {
                                fine += violationRecord.count.toInt()
                                deduction += violationRecord.degree.toInt()
                            }
                            violationVehicle.violation = violation
                            violationVehicle.fine = fine
                            violationVehicle.deduction = deduction

                            violationVehicle
                        })
                        .rcSave("Vehicle_VioLation_Info", object : TypeToken<com.telmenex.klicenservice.model.ViolationVehicle>() {
                        }.type, app.accountUser.user_id, app.account.vehicle.id)//用RxCache保存解析完成后的结果
                        .map { //用RxCache保存每次查询完成的时间
                            // The summary cache above is keyed by app.accountUser and
                            // app.account.vehicle, read when the chain is built; this timestamp is
                            // keyed by the result's id first and the user id second.
                            RxCache.syncSave("initQueryStatusData", Date().time, it.id, app.account.user.user_id)
                            it
                        }
                        .observeOn(AndroidSchedulers.mainThread())
            } else {
                return rx.Observable.error(RuntimeException("未取得当前车辆"))
            }
        }
        return rx.Observable.error(RuntimeException("context 为 null"))
    }

    /**
     * 车辆信息不存在
     */
    class CarNumberNotFoundException : RuntimeException() {}

    /**
     * 车辆信息错误
     */
    class CarNumberFormatException : RuntimeException()

    /**
     * 查询违章失败
     */
    class QueryFailException : RuntimeException() {

    }
}
