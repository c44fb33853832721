/*
 * Result callback for a report request that shows a confirmation toast on success; otherwise it
 * shows the server's msg text, or nothing when msg is null.
 */
package com.brasaza.app.ui.community.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.BaseResponse

class AnswerReportResponseHandler(private val fragment: AnswerFragment) : (BaseResponse<Any?>) -> Unit {
    override fun invoke(response: BaseResponse<Any?>) {
        if (response.isSuccess) {
            Toast.makeText(fragment.activity, "举报成功", Toast.LENGTH_SHORT).show()
        } else {
            response.msg?.let {
                Toast.makeText(fragment.activity,
                        it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
