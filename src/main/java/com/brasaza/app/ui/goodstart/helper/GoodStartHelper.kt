/*
 * Tells the backend about share and page-view events through the client held by App. Each request
 * runs on the IO scheduler and delivers its result on the main thread, where it is only logged.
 * shared starts two independent requests with no order between them, and pvCount starts one.
 * Nothing is returned and no subscription is kept, so callers can't learn the outcome or cancel a
 * request. The application context must be an App, or the cast throws ClassCastException.
 */
package com.brasaza.app.ui.goodstart.helper

import android.content.Context
import android.util.Log
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.brasaza.app.App
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object GoodStartHelper {

    private val TAG = "GoodStartHelper"

    /**
     * The two requests are subscribed separately, so a failure in one doesn't stop or affect the
     * other.
     */
    fun shared(context: Context) {
        val client = (context.applicationContext as App).client
        client.goodStartService.goodStartShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    Log.d(TAG, "门红 分享成功后 回调下后端 完成 shared: $it")
                }, onError = {
                    Log.e(TAG, "门红 分享成功后 回调下后端 失败 shared: ", it)
                })

        client.goodStartService.shareNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    Log.d(TAG, "门红 分享成功后 分享数统计 完成 shared: $it")
                }, onError = {
                    Log.e(TAG, "门红 分享成功后 分享数统计 失败 shared: ", it)
                })

    }

    fun pvCount(context: Context) {
        val client = (context.applicationContext as App).client
        client.goodStartService.pvNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResponse<Any>> {
                    override fun onNext(objectBaseResponse: BaseResponse<Any>) {
                        Log.d(TAG, "点击数统计 onNext: $objectBaseResponse")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "点击数统计 onError: ", e)
                    }

                    override fun onCompleted() {

                    }

                })
    }
}
