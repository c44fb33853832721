/*
 * Loads and updates red-dot hints through the App's client, doing the network call on the io
 * scheduler and handling results on the main thread. loadRedDots gives the fetched data to the
 * App's redDotManager and then posts a refresh string on the default EventBus. The updateRedDot
 * overloads send a RedDotRequest for one page key: one ignores the outcome, and the other reports
 * it through an optional callback.
 */
package com.brasaza.app.ui.applet.help

import android.content.Context
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.RedDotRequest
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import de.greenrobot.event.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RedDotHelper {
    private val TAG = "RedDotHelper"
    /**
     * 加载红点提示
     */
    fun loadRedDots(context: Context) {
        // The cast requires the application context to be App; any other Application class throws
        // ClassCastException.
        val app = context.applicationContext as App
        val client = app.client

        client.redDotService.redDots
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy({}, {
            // The dots are bound before the refresh event is posted, so receivers of that event
            // read the updated state.
            val redDotManager = app.redDotManager
            redDotManager.bindRedDots(it)

            EventBus.getDefault().post("ACTION_CIRCLE_REFRESH")
        }, onError = {
            Log.e(TAG, "loadRedDots ", it)
        })
    }

    /**
     * 更新红点提示
     */
    @Deprecated("替换成[updateRedDot(context,pageKey,callback)]")
    fun updateRedDot(context: Context, pageKey: String) {
        val app = context.applicationContext as App
        val client = app.client
        // All results and errors are discarded here, so a failed update goes unnoticed.
        client.redDotService.putRedDot(RedDotRequest(pageKey, null, false))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({}, {}, onError = { })
    }

    /**
     * 更新红点提示
     */
    fun updateRedDot(context: Context, pageKey: String, callback: ((isSuccess: Boolean) -> Unit)?) {
        val app = context.applicationContext as App
        val client = app.client
        client.redDotService.putRedDot(RedDotRequest(pageKey, null, false))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({}, onComplete = { callback?.invoke(true) }, onError = { callback?.invoke(false) })
    }
}
