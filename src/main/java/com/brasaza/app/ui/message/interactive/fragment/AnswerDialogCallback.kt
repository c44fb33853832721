/*
 * Handles the buttons of the answer menu dialog: each callback dismisses the dialog, and delete()
 * also reports the answer at the stored position through the client's qaService and shows the
 * outcome as a toast. It reaches the adapter data and the hosting fragment through the parent
 * listener, so the position must still index the same row when delete() runs.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.widget.Toast
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.ui.community.fragment.AnswerDialogFragment
import com.brasaza.app.ui.community.fragment.CallBack
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 回答举报对话框回调
 */
class AnswerDialogCallback(private val dialog: AnswerDialogFragment,
                           private val parent: AnswerItemChildClickListener,
                           private val position: Int) : CallBack {
    override fun detail() {
        dialog.dismiss()
    }

    override fun delete() {
        dialog.dismiss()
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the toasts are shown from the UI thread.
        parent.outer.fragment.app.client.qaService.reportAnswer(parent.adapter.data[position]?.id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { baseResponse ->
                    if (baseResponse.isSuccess) {
                        Toast.makeText(parent.outer.fragment.activity ?: return@subscribeBy, "举报成功", Toast.LENGTH_SHORT).show()
                    } else {
                        // On a failed response the server's msg is shown; if msg or the activity
                        // is null, no toast appears.
                        Toast.makeText(parent.outer.fragment.activity ?: return@subscribeBy, baseResponse.msg ?: return@subscribeBy, Toast.LENGTH_SHORT).show()
                    }
                }, onError = {
                    Toast.makeText(parent.outer.fragment.activity ?: return@subscribeBy, "举报失败", Toast.LENGTH_SHORT).show()
                })

    }

    override fun cancel() {
        dialog.dismiss()
    }

}
