/*
 * Sends a like or unlike request for a comment and reports the outcome only through a short toast.
 * The request is subscribed on the io scheduler, passed through unwrap, and its callbacks run on
 * the main thread. The caller gets nothing back.
 */
package com.brasaza.app.ui.community.helper

import android.content.Context
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object CommentPraiseHelper {
    fun postPraise(context: Context, commentId: Int, isLike: Boolean) {
        // The cast throws ClassCastException unless the application context is an App.
        val client = (context.applicationContext as App).client
        val praiseObservable = if (isLike) {
            client.topicService.like(commentId)
        } else {
            client.topicService.unlike(commentId)
        }
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
        // A toast is shown once per emitted item, or once on error, with its text chosen by
        // isLike.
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
