/*
 * Handles a report request's BaseResponse: on success it toasts a fixed message, otherwise it
 * toasts the server's msg, and it shows nothing when msg is null or the fragment has no activity.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.BaseResponse

internal class ReportResponseHandler(private val fragment: InteractiveAnswerFragment) : Function1<BaseResponse<Any>, Unit> {
    override fun invoke(it: BaseResponse<Any>) {
        if (it.isSuccess)
            fragment.activity?.apply {
                Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show()
            }
        else
            fragment.activity?.apply {
                Toast.makeText(this, it.msg ?: return@invoke, Toast.LENGTH_SHORT).show()
            }
    }

}
