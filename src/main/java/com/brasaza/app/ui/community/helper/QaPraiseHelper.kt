/*
 * Sends a praise or unpraise for an answer, passing isLike in a map under the key is_like, and
 * shows a short toast for success or failure. The request is subscribed on io, passed through
 * unwrap, and observed on the main thread. The caller receives no result.
 */
package com.brasaza.app.ui.community.helper

import android.content.Context
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object QaPraiseHelper {
    fun postPraise(context: Context, answerId: String, isLike: Boolean) {
        val client = (context.applicationContext as App).client
        val praiseObservable = client.qaService.praiseAnswer(answerId, mapOf("is_like" to isLike))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
        praiseObservable.subscribeBy(onNext = {
            if (isLike) {
                ToastUtil.showShortToast(context, "点赞成功")
            } else {
                ToastUtil.showShortToast(context, "取消点赞成功")
            }
        }, onError = {
            if (isLike) {
                ToastUtil.showShortToast(context, "点赞失败")
            } else {
                ToastUtil.showShortToast(context, "取消点赞失败")
            }
        })
    }
}
