/*
 * Builds the home page banner state in one Rx stream: a VIP check that may fetch the current
 * vehicle's ensure days is zipped with a request for the good-start flag. The VIP branch yields a
 * TransData, and the zip step writes the flag into its goodStart. Each request falls back to a
 * default on error, so a failure degrades to default values instead of ending the stream with an
 * error.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import com.telmenex.klicenservice.rest.service.VehicleEnsureDaysBody
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.util.AccountUtil
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description 首页广告条信息获取帮助类
 */
object BannerHelper {
    /**
     * Mutable result record; refreshBanner creates it in the VIP branch and the zip step sets
     * goodStart on it afterwards.
     */
    data class TransData(
            var vip: Boolean = false//是否是vip
            , var expireSoon: Boolean = false//是否即将过期
            , var vehicleEnsureDay: VehicleEnsureDay? = null //保障天数信息
            , var goodStart: Boolean = false//是否显示好起点
    )

    fun refreshBanner(context: Context): Observable<TransData> {
        val app = context.applicationContext as App
        val vip = AccountUtil.isVip(context)
        val vipObservable = Observable.just(vip)
                .flatMap { isVip ->
                    if (isVip) {
                        val client = app.client
                        val service = client.homePageService
                        // Ensure days are fetched only when the current vehicle has a nonzero id;
                        // otherwise the branch falls through to a plain VIP result.
                        app.vehicle?.id?.takeIf { it != 0 }?.let { id ->
                            return@flatMap service.getVehicleEnsureDays(VehicleEnsureDaysBody(id)).unwrap()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map {
                                        val transData = TransData(true)
                                        val serviceDayCount = it.serviceDayCount ?: 0
                                        val serviceRemain = it.serviceRemain ?: 0
                                        //到期临日期界点
                                        if (!(serviceDayCount == 0 && serviceRemain == 0) && serviceRemain <= 120) {
                                            transData.expireSoon = true
                                            transData.vehicleEnsureDay = it
                                        }
                                        return@map transData
                                    }
                                    .onErrorReturn {
                                        TransData(true)
                                    }
                        }
                        return@flatMap Observable.just(TransData(true))

                    } else {
                        return@flatMap Observable.just(TransData())
                    }
                }

        val client = app.client
        val service = client.homePageService
        val goodStartObservable = service.goodStartIsShow().unwrap().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.isShow == true
                }.onErrorReturn {
                    false
                }
        /**
         * Pairs the VIP result with the flag, then mutates and emits the VIP TransData itself.
         */
        return Observable.zip(vipObservable, goodStartObservable) { t1, t2 ->
            t1.goodStart = t2
            t1
        }
                .onErrorReturn {
                    // The fallback keeps the vip value read when refreshBanner was called.
                    TransData(vip)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
