/*
 * Polls a shared vehicle's latest location every 30 seconds on a background Timer and passes each
 * result, or null on failure, to the listener given in the constructor. setReceivedSharing must be
 * called before start(); otherwise each tick only logs an error. start() runs the first poll at
 * once, stop() cancels the Timer and drops it, and restart() does both in turn. getLastLocation
 * can also be called on its own.
 */
package com.brasaza.app.ui.vehicleShare.helper

import android.content.Context
import com.telmenex.klicenservice.TelmenexServiceV2
import com.telmenex.klicenservice.Response.CommonHttpResponse
import com.telmenex.klicenservice.model.LocationReport
import com.telmenex.klicenservice.rest.model.SharingResponse
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.helpers.VehicleLocationService
import com.brasaza.app.util.AMapUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 已接受共享的辅助类
 */
class SharingReceivedHelper(private val app: App, private val onVehicleLocationListener: VehicleLocationService.OnVehicleLocationListener) {
    /**
     * Set by setReceivedSharing and read by positionVehicle on the Timer thread at each tick; null
     * until set.
     */
    private var receivedSharing: SharingResponse? = null
    /**
     * Null whenever polling is stopped; stop() clears it because a cancelled Timer cannot schedule
     * again.
     */
    private var timer: Timer? = null

    companion object {
        private val TAG = "SharingReceivedHelper"
        /**
         * Poll interval in milliseconds (30 s), widened to Long when scheduled.
         */
        private val PERIOD = 30000

        /**
         * 取得最近共享车辆的位置
         */
        fun getLastLocation(context: Context, vehicleId: Int, onGetReport: (LocationReport?) -> Unit) {
            // The context's application must be App, or this cast throws.
            val client = (context.applicationContext as App).client
            TelmenexServiceV2.loadLastLocationReport2(client.vehicleService, vehicleId, object : TelmenexServiceV2.OnLoadReportResultListener {
                override fun onResult(response: CommonHttpResponse?, report: LocationReport?) {
                    // A missing report yields null whatever the response says; response is only
                    // dereferenced once a report exists.
                    if (report == null) {
                        onGetReport(null)
                        return
                    }
                    // Even with code 0, a report whose coordinates fail AMapUtil.isLatLngValid is
                    // passed on as null.
                    if (response!!.code == 0) { // 成功获取
                        if (AMapUtil.isLatLngValid(report)) {
                            onGetReport(report)
                        } else {
                            onGetReport(null)
                        }
                    } else if (response.code == 408) { // 超时
                        onGetReport(null)
                    } else {
                        onGetReport(null)
                    }

                }
            })
        }
    }

    /**
     * 已获得共享对象之后再设置
     * @param receivedSharing 共享信息，必须得传
     */
    fun setReceivedSharing(receivedSharing: SharingResponse) {
        this.receivedSharing = receivedSharing
    }

    // 启动轮询
    fun start() {
        Log.d(TAG, "启动轮询")
        if (timer == null) {
            timer = Timer()
        }
        // Zero delay makes the first poll run immediately on the Timer thread, then once per
        // PERIOD.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                positionVehicle()
            }
        }, 0, PERIOD.toLong())
    }

    // 停止轮询
    fun stop() {
        Log.d(TAG, "停止轮询")
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            // Dropping the cancelled Timer lets the next start() create a fresh one, which
            // restart() relies on.
            timer = null
        }
    }

    // 重启
    fun restart() {
        Log.d(TAG, "restart")
        stop()
        start()
    }

    private fun positionVehicle() {

        // With no sharing or no vehicle set, the listener is not called for this tick.
        if (receivedSharing == null || receivedSharing!!.vehicle == null) {
            Log.e(TAG, "未取得车辆信息")
        } else {
            // Every tick, the listener receives the filtered report, including null for any
            // failure.
            SharingReceivedHelper.getLastLocation(app, receivedSharing!!.vehicle!!.id) {
                onVehicleLocationListener.onVehicleLocationResult(it)
            }
        }
    }
}
