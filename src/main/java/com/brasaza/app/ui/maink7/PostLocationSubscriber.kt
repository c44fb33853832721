/*
 * RxJava subscriber for the location upload: logs success at debug level and failure at info level
 * under the activity's tag, and does nothing on completion.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.logex.Log

import rx.Subscriber

class PostLocationSubscriber internal constructor() : Subscriber<BaseResponse<Any>>() {
    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Log.i(MainK7Activity.TAG, "上传位置信息失败")
    }

    override fun onNext(responseBody: BaseResponse<Any>) {
        Log.d(MainK7Activity.TAG, "上传位置信息成功")
    }
}
