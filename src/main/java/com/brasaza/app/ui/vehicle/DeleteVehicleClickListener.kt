/*
 * Deletes a vehicle on the server when a dialog button is pressed. On success it updates the
 * locally stored common vehicle list and picks a new current vehicle. The request runs on the IO
 * scheduler and its result is handled on the main thread, with a progress dialog shown for the
 * duration of the call. Changes are announced as EventBus intents so other screens can refresh.
 * The activity passed in is used from every callback, for its context, its progress dialog and its
 * current vehicle fields.
 */
package com.brasaza.app.ui.vehicle

import android.content.DialogInterface
import android.content.Intent
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.logex.Log
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.util.AccountUtil
import de.greenrobot.event.EventBus
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 删除车辆点击事件
 */
internal class DeleteVehicleClickListener(private val activity: MyVehicleActivity, private val vehicle: Vehicle?) : DialogInterface.OnClickListener {
    /**
     * 删除车辆
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        (activity.applicationContext as RetrofitApplication).client
                .vehicleService
                .deleteVehicle(vehicle!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<*>>() {
                    // Runs when the subscription starts, so the progress dialog is up before the
                    // network call begins.
                    override fun onStart() {
                        activity.showProgressDialog("")
                    }

                    // On failure only a toast and a log entry result, and local vehicle data stays
                    // unchanged.
                    override fun onError(e: Throwable) {
                        ToastUtil.showLongToast(activity, "删除失败")
                        activity.dismissProgressDialog()
                        Log.v(MyVehicleActivity.TAG, e.toString())
                    }

                    override fun onCompleted() {

                    }

                    // The dialog is dismissed and showErrorMsg is called for every response. Local
                    // data changes only when isSuccess is true.
                    override fun onNext(bodyResponse: BaseResponse<*>) {
                        activity.dismissProgressDialog()
                        bodyResponse.showErrorMsg(activity)
                        if (bodyResponse.isSuccess) {
                            //获取公共车辆
                            val vehicles = LoginDataManager.getCommonVehicles(activity.applicationContext)
                            // With no stored common vehicles, the loop and the count and violation
                            // events are skipped, but the reduce event below is still posted.
                            if (vehicles != null) {
                                var i = 0
                                val len = vehicles.size
                                // Looks for the entry whose id matches the activity's current
                                // vehicle and removes only the first match. Reading len once is
                                // enough because the loop breaks right after that removal.
                                while (i < len) {
                                    if (activity.currentVehicle!!.id == vehicles[i].id) {
                                        vehicles.removeAt(i)
                                        //移除车辆后，判断当前车辆是否为空
                                        if (Util.isNullOrEmpty(vehicles)) {
                                            // 当前车辆为空(公共车库车辆为空)
                                            activity.app.vehicle = null
                                            // When the common garage empties, the current vehicle
                                            // is cleared instead of switched.
                                            activity.currentVehicle = null
                                            activity.resave()
                                        } else {
                                            // Chooses the next current vehicle. An exception here
                                            // is only logged, and the shortened list is still
                                            // saved below.
                                            try {
                                                val vipList = LoginDataManager.getVIPVehicles(activity)
                                                // When the first common vehicle is removed there is
                                                // no earlier common entry. The choice then goes to
                                                // the last VIP vehicle, or to the new first common
                                                // vehicle if there are no VIPs.
                                                if (i == 0) {
                                                    if (Util.isNullOrEmpty(vipList)) {
                                                        // In this branch vipList is null or empty, so
                                                        // currentPosition is sent as 0.
                                                        activity.currentVehicle = vehicles[0]
                                                        EventBus.getDefault()
                                                                .post(Intent("INTENT_ACTION_CAR_SWITCH")
                                                                        .putExtra("car_id", activity.currentVehicle!!.id)
                                                                        .putExtra("currentPosition", vipList?.size ?: 0)
                                                                )
                                                    } else {
                                                        // Example: with three VIP vehicles, vipList[2]
                                                        // becomes current and currentPosition is 3.
                                                        activity.currentVehicle = vipList!![vipList.size - 1]
                                                        EventBus.getDefault().post(Intent("INTENT_ACTION_CAR_SWITCH")
                                                                .putExtra("car_id", activity.currentVehicle!!.id)
                                                                .putExtra("currentPosition", vipList.size))
                                                    }
                                                } else {
                                                    // Because element i was removed, index i - 1 still
                                                    // holds the vehicle that came before it. Example:
                                                    // two VIPs and common [A, B, C] with B current at i
                                                    // = 1. The list becomes [A, C], A becomes current,
                                                    // and currentPosition is 2 + 1 = 3.
                                                    activity.currentVehicle = vehicles[i - 1]
                                                    EventBus.getDefault()
                                                            .post(Intent("INTENT_ACTION_CAR_SWITCH")
                                                                    .putExtra("car_id", vehicles[i - 1].id)
                                                                    .putExtra("currentPosition", (vipList?.size ?: 0) + i)
                                                            )
                                                }
                                            } catch (e: Exception) {
                                                Log.e(MyVehicleActivity.TAG, "onNext 删除车辆失败", e)
                                            }

                                        }
                                        // Saved in every branch once a match is found, including
                                        // when the list has become empty.
                                        LoginDataManager.saveCommonVehicles(activity.applicationContext, vehicles)
                                        break
                                    }
                                    i++
                                }
                                // Posted whether or not a matching vehicle was found.
                                EventBus.getDefault().post(Intent("INTENT_ACTION_NOTIFY_VEHICLE_NUM_CHANGE"))
                                // 传出广播，有车辆的变化
                                EventBus.getDefault().post(Intent("INTENT_ACTION_VIOLATION_VEHICLE_CHANGED"))
                            }
                            // 传出广播，有车辆的变化
                            EventBus.getDefault().post(Intent("INTENT_ACTION_NOTIFY_VEHICLE_REDUCE"))
                        }
                    }
                })
    }
}
