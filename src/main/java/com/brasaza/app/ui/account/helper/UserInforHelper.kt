/*
 * Fetches the current user from the account service, keeps it in the App and persists it through
 * SpUtil under the "USER" key. The save, acquire and clear helpers all address that same stored
 * object. A refresh therefore overwrites what acquireUserInfo returns, and clearUserInfo removes
 * it.
 */
package com.brasaza.app.ui.account.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.model.User
import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object UserInforHelper {
    val TAG = VehicleHelper::class.java.simpleName

    /**
     * 更新用户信息
     */
    fun updateUserInfo(context: Context) {
        // The cast requires the application to be App; any other Application class throws
        // ClassCastException.
        val app = context.applicationContext as App

        // The request runs on the io scheduler and results arrive on the main thread, so App state
        // and the stored user are updated there; failures are only logged.
        app.client.accountService.userInfo.compose(Unwrap.unwrap<User>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            app.setUser(it)

                            saveUserInfo(it)
                            LoginDataManager.saveUserID(context, app.getAccountUser().user_id)
                        },
                        onError = { Log.e(TAG, "doOnError", it) },
                        onComplete = { Log.e(TAG, "onComplete") }
                )
    }

    //save user's info
    fun saveUserInfo(user: User) {
        SpUtil.getObject<User>("USER", object : TypeToken<User>() {}.type, null).set(user)
    }

    //acquire user's info
    fun acquireUserInfo(): User? {
        return  SpUtil.getObject<User>("USER", object : TypeToken<User>() {}.type, null).get()
    }


    //clear user's info
    fun clearUserInfo(){
        SpUtil.getObject<User>("USER", object : TypeToken<User>() {}.type, null).delete()
    }



}
