/*
 * A bottom-sheet dialog for typing a reply to a comment record and posting it to the topic
 * service. newInstance stores the record and callback, and onViewCreated wires the input streams
 * before filling and focusing the field and showing the keyboard. An editor action calls submit,
 * which posts the text with the record's topic and id and, for VIP users with a vehicle type,
 * brand and series. sendEnable is cleared when a request starts and restored on completion or
 * error, so editor actions in between are ignored. On success the callback gets the new Comment
 * and the dialog dismisses, which also fires callback.onDismiss.
 */
package com.brasaza.app.ui.message

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding.widget.RxTextView
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.Comment
import com.telmenex.klicenservice.model.CommentRecordBean
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommentRequest
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.widget.BottomDialogFragment
import kotlinx.android.synthetic.main.dialog_comment.*
import java.util.concurrent.TimeUnit
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReplyCommentDialogFragment: BottomDialogFragment() {
    /**
     * Set only by newInstance and dereferenced with !! in onDismiss and onNext, so the fragment
     * has to be created through newInstance.
     */
    private var callback: Callback? = null
    private var item: CommentRecordBean? = null
    private var comment: String? = null
    /**
     * Cleared in the subscriber's onStart and set back in onCompleted or onError, so an editor
     * action during a running request does nothing.
     */
    private var sendEnable = true
    private var submitSubscription: Subscription? = null


    companion object {
        val TAG = "ReplyCommentDialogFragment"

        fun newInstance(item: CommentRecordBean, callback: Callback): ReplyCommentDialogFragment {
            val fragment = ReplyCommentDialogFragment()
            fragment.callback = callback
            fragment.item = item
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_comment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        assignViews()
        initData()
        // assignViews must run first: skip(1) drops the emission made on subscribing, and the
        // setText in initData then emits again, writing the field's text back into comment.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Dismiss when the back key is released
        dialog.setOnKeyListener { di, i, event ->
            when(i) {
                KeyEvent.KEYCODE_BACK -> {
                    when(event.action){
                        // Acting only on ACTION_UP keeps the DOWN event of the same press from
                        // dismissing a second time. Returning false still lets the dialog handle
                        // the key normally.
                        KeyEvent.ACTION_UP -> {
                            dismiss()
                        }
                    }
                }
            }

            return@setOnKeyListener false
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        // Runs on every dismissal, including the one after a successful submit and the one from
        // the back key.
        callback!!.onDismiss()
    }

    override fun onDestroyView() {
        // Dropping the subscription keeps a late response from reaching onNext, which uses
        // commentEt and activity, after the view is gone.
        submitSubscription?.unsubscribe()
        submitSubscription = null
        super.onDestroyView()
    }

    private fun assignViews() {
        commentEt.hint = "回复${item!!.nickname}："
        // Skip the initial emission so only user edits update the comment
        RxTextView.textChanges(commentEt).skip(1).subscribe { comment = it.toString() }
        // Only the first action in each 500 ms window passes. For example, presses at 0 ms and 300
        // ms give one submit, and a press at 600 ms passes the throttle and is then checked
        // against sendEnable.
        RxTextView.editorActionEvents(commentEt)
                  .throttleFirst(500, TimeUnit.MILLISECONDS)
                  .subscribe {
                      if (!sendEnable) return@subscribe
                      submit()
                  }
    }

    private fun initData () {
        commentEt.setText(comment)
        commentEt.requestFocus()
        KeyboardUtil.showKeyBoardDelay(activity, commentEt)
    }

    private fun submit() {
        val account = app.account
        val vehicle = account.vehicle
        val user = app.accountUser
        // Brand and series are sent only for a VIP user with a vehicle. Otherwise both stay null
        // in the request.
        val vehicleType = if (vehicle != null && user != null && user.isVip) vehicle.vehicleType else null
        var brand: String? = null
        var series: String? = null
        if (vehicleType != null) {
            brand = vehicleType.brand
            series = vehicleType.serial
        }

        // The record's id goes into the request next to its topic. Work runs on the io scheduler
        // and results come back on the main thread, where the callbacks below update views.
        submitSubscription = ((activity.application as App).client.topicService.postComment(CommentRequest(item!!.topic, comment, item!!.id, brand, series)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Comment>>() {
                    override fun onStart() {
                        super.onStart()
                        sendEnable = false
                    }

                    override fun onCompleted() {
                        sendEnable = true
                        Log.d(TAG, "提交评论 onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "提交评论 onError ", e)
                        sendEnable = true
                        ToastUtil.showShortToast(activity, "提交评论失败")
                    }

                    override fun onNext(baseResponse: BaseResponse<Comment>) {
                        Log.d(TAG, "onNext baseResponse $baseResponse")
                        // A failed response shows the server message and leaves the dialog open.
                        // onCompleted still runs afterwards and re-enables sending.
                        if (!baseResponse.isSuccess) {
                            baseResponse.showErrorMsg(activity)
                            return
                        }
                        commentEt.setText("")
                        ToastUtil.showShortToast(activity, "提交评论成功")
                        // A code below 100 adds a second toast. For example, code 0 shows both
                        // toasts, while code 200 shows only the first.
                        if (baseResponse.code < 100) {
                            ToastUtil.showShortToast(activity, "评论成功")
                        }
                        KeyboardUtil.hideKeybord(commentEt!!, activity)
                        // The callback fires only when data is present, but dismiss runs either
                        // way.
                        baseResponse.data?.let { callback!!.onSubmitSuccess(it) }
                        dismiss()
                    }

                })
    }

    interface Callback {
        fun onSubmitSuccess(data: Comment)
        fun onDismiss()
    }
}
