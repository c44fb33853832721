/*
 * Observer that discards emitted values and completion and only logs an error under the main
 * activity's tag.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.logex.Log

import rx.Observer

class PostMachineCodeObserver internal constructor() : Observer<Any> {

    override fun onError(e: Throwable) {

        Log.e(MainK7Activity.TAG, "设备唯一标识上传服务器失败", e)
    }

    override fun onCompleted() {
    }

    override fun onNext(o: Any) {
    }
}
