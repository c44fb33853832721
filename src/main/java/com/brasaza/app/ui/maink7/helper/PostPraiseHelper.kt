/*
 * Sends a like or unlike request for a comment through the app client's topic service and keeps a
 * per-comment flag that blocks repeat requests while one is running. praise sets the flag through
 * postPraise's start callback and clears it from the result callback on success or error.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.widget.Toast
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object PostPraiseHelper {

    // commentId -> whether a request for it is in progress
    private val praiseStatus by lazy {
        mutableMapOf<String, Boolean>()
    }

    fun praiseEnable(commentId: String): Boolean {
        // A missing entry counts as enabled, so ids never seen return true.
        return praiseStatus[commentId] != true
    }

    fun praise(ctx: Context, commentId: String, isPraise: Boolean) {//true is praise, false is unPraise
        // Ignores the call while an earlier request for the same id has not reported back.
        if (praiseStatus[commentId] == true)
            return
        postPraise(ctx, commentId, isPraise, {
            praiseStatus[commentId] = true
        }, {
            praiseStatus[commentId] = false
        })
    }

    fun postPraise(ctx: Context, commentId: String, isPraise: Boolean, onPostStart: (() -> Unit)? = null, onPostResult: ((isSuccess: Boolean) -> Unit)? = null) {
        val app = (ctx.applicationContext as App)
        // The start callback fires before the id is parsed, and a non-integer commentId returns
        // here with no request and no result callback.
        onPostStart?.invoke()
        app
                .client
                .topicService
                .run { if (isPraise) like(commentId.toIntOrNull() ?: return) else unlike(commentId.toIntOrNull() ?: return) }
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    if (isPraise)
                        Toast.makeText(ctx, "点赞失败", Toast.LENGTH_SHORT).apply { show() }
                    else
                        Toast.makeText(ctx, "取消点赞失败", Toast.LENGTH_SHORT).apply { show() }
                    onPostResult?.invoke(false)
                }, onNext = {
                    if (isPraise)
                        Toast.makeText(ctx, "点赞成功", Toast.LENGTH_SHORT).apply { show() }
                    else
                        Toast.makeText(ctx, "取消点赞成功", Toast.LENGTH_SHORT).apply { show() }
                    onPostResult?.invoke(true)
                })
    }
}
