/*
 * When normal2vip is called, loads user info on an IO thread and then requests the vehicle lists,
 * with both requests run through the same LoginHelper.
 */
package com.brasaza.app.ui.main.helper

import android.content.Context
import com.telmenex.base.util.subscribeBy
import com.telmenex.logex.Log
import com.brasaza.app.ui.account.helper.LoginHelper
import rx.schedulers.Schedulers

object IdentityChangedHelper {
    private val TAG = "IdentityChangedHelper"
    /**
     * The helper is created on first use and then shared by every call, because this object is a
     * singleton.
     */
    private val loginHelper by lazy { LoginHelper() }

    fun normal2vip(context: Context) {
        val observable = loginHelper.getUserInfo(context)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { loginHelper.getVehicleLists(context) }
        // The loaded vehicle lists are not used here; only errors are logged
        observable.subscribeBy(onNext = {

        }, onError = { throwable ->
            Log.e(TAG, "onError", throwable)
        })
    }
}
