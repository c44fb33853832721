/*
 * Handles liking and unliking a comment: a click flips the Comment's isI_like flag and adjusts
 * like_number at once, before any server reply. The icon then shows the new state, and a scale
 * animation plays only when liking. One path rebinds the adapter item and hands off to a
 * CommentCallback. Another sends the like or unlike request to TopicService itself. praiseItem
 * runs the request on the IO scheduler and reports on the main thread, so listeners and toasts
 * touch views safely.
 */
package com.brasaza.app.ui.topic.helper

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.Comment
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.service.TopicService
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.common.ListAdapter
import com.brasaza.app.util.AccountUtil

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Helper for praise comment
 */
object PraiseHelper {
    /**
     * Log tag for praiseItem's request outcomes.
     */
    val TAG = "PraiseHelper"

    /**
     * 设置点赞
     */
    fun setupPraise(context: Context, adapter:RecyclerView.Adapter<out RecyclerView.ViewHolder>, viewHolder:RecyclerView.ViewHolder, dataable: ListAdapter.Dataable<*>, praiseTv: TextView, praiseLl: LinearLayout, imageView: ImageView, callback: CommentCallback) {
        // Wires the container's click; the toggle happens here, and the network step is left to
        // the callback via changeIsLike.
        praiseLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Not logged in: return before the comment is touched, so nothing changes.
                if (!AccountUtil.checkLogged(praiseLl.context)) return
                // Items without data are ignored; data that is not a Comment throws
                // ClassCastException at this cast.
                val comment = (dataable.data ?: return) as Comment
                // An unknown like state (null) cannot be toggled, so the click does nothing.
                if (comment.isI_like == null) return
                // Local toggle; e.g. isI_like false with like_number 5 becomes true with 6, and
                // clicking again restores false and 5.
                comment.isI_like = !(comment.isI_like!!)
                if (comment.isI_like!!) {
                    comment.like_number += 1
                } else {
                    comment.like_number -= 1
                }

                changeIsLike(context, imageView, comment.isI_like!!, adapter, viewHolder, callback, praiseTv, comment)

            }
        })
    }
    //点击有动画，取消点赞没有
    fun changeIsLike(context: Context, imageView: ImageView, isLike: Boolean, adapter:RecyclerView.Adapter<out RecyclerView.ViewHolder>, viewHolder:RecyclerView.ViewHolder, callback: CommentCallback, praiseTv: TextView, comment: Comment){
        // The icon switches to the new state immediately, before any animation or request.
        imageView.isSelected = isLike
        // Only liking animates; unliking rebinds and calls back straight away.
        if (isLike) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.praise_scale_to_big)
            imageView.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // The item is rebound and the callback invoked only once the animation has
                // finished, so the request is delayed by the animation length.
                override fun onAnimationEnd(animation: Animation) {
                    adapter.notifyItemChanged(viewHolder.adapterPosition)
                    // The completion listener is empty, so this path ignores whether the request
                    // succeeded.
                    callback.onPraiseClick(praiseTv, imageView, comment, object : CommentCallback.OnPraiseOverListener {
                        override fun onPraiseOver(L: Boolean) {
                        }
                    })
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        } else {
            adapter.notifyItemChanged(viewHolder.adapterPosition)
            callback.onPraiseClick(praiseTv, imageView, comment, object : CommentCallback.OnPraiseOverListener {
                override fun onPraiseOver(L: Boolean) {
                }
            })
        }
    }
    //点击有动画，取消点赞没有
    fun changeIsLike(context: Context, imageView: ImageView, isLike: Boolean, callback: CommunityCallBack){
        // Here isLike is inverted relative to the other overload: false selects the icon and
        // animates, true deselects it and reports success at once.
        imageView.isSelected = !isLike
        if (!isLike) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.praise_scale_to_big)
            imageView.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // success fires after the animation ends; this method never calls fail.
                    callback.success()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        } else {
            callback.success()
        }
    }

    /**
     * Sends like or unlike depending on isI_like, which callers have already toggled to the target
     * state; a null flag throws here.
     */
    fun praiseItem(praiseView: TextView, imageView: ImageView, comment: Comment, topicService: TopicService, onPraiseOverListener: CommentCallback.OnPraiseOverListener) {
        val isIlike = comment.isI_like!!

        (if (isIlike) {
            topicService.like(comment.id)
        } else {
            topicService.unlike(comment.id)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onStart() {
                    }

                    override fun onCompleted() {
                        // Both onCompleted and onError re-enable praiseView, whatever the
                        // response.
                        praiseView.isEnabled = true
                    }

                    override fun onError(e: Throwable) {
                        praiseView.isEnabled = true
                        Log.e(TAG, "点赞 onError ", e)
                        // The toast names the direction that failed: liking or unliking.
                        if (isIlike) {
                            ToastUtil.showShortToast(praiseView.context, "点赞失败")
                        } else {
                            ToastUtil.showShortToast(praiseView.context, "取消点赞失败")
                        }
                    }

                    override fun onNext(objectBaseResponse: BaseResponse<Any>) {
                        Log.d(TAG, "点赞完成 comment:" + comment.id + " praise:" + isIlike)
                        // A response that arrives but is not successful shows the server's message
                        // and skips the listener, so onPraiseOver runs only after a successful
                        // response, with the state that was requested.
                        if (!objectBaseResponse.isSuccess) {
                            objectBaseResponse.showErrorMsg(praiseView.context)
                            return
                        }
                        onPraiseOverListener.onPraiseOver(isIlike)
                    }
                })
    }

    /**
     * 设置点赞
     */
    fun setupPraise(praiseTv: TextView?, comment: Comment, praisedCallback:(isLike: Boolean) -> Unit) {
        // A missing TextView leaves nothing to wire, so no listener is set.
        if (praiseTv == null) return
        praiseTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logged-out clicks are ignored without changing the comment.
                if (!AccountUtil.logged(praiseTv.context)) {
                    return
                }
                if (comment.isI_like == null)
                    return

                // Same optimistic toggle as the other overload, with the like or unlike request
                // sent right after through the App's client.
                comment.isI_like = !(comment.isI_like!!)
                if (comment.isI_like!!) {
                    comment.like_number += 1
                } else {
                    comment.like_number -= 1
                }

                (if (comment.isI_like == true) {
                    (praiseTv.context.applicationContext as App).client.getTopicService().like(comment.id)
                } else {
                    (praiseTv.context.applicationContext as App).client.getTopicService().unlike(comment.id)
                }).subscribeOn(Schedulers.io())
                        .unwrap()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onError = {
                        })

                // Called synchronously with the new state while the request is still in flight;
                // the request's outcome never reaches this callback.
                praisedCallback(comment.isI_like!!)
            }
        })
    }
}
