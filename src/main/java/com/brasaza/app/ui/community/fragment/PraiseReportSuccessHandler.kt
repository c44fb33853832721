/*
 * Handles a report call's response: a successful result shows a short confirmation toast,
 * otherwise the server's msg is shown as the toast, and nothing appears when msg is null.
 */
package com.brasaza.app.ui.community.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.BaseResponse

class PraiseReportSuccessHandler(private val owner: PraiseItemActions) : (BaseResponse<Any>) -> Unit {
    override fun invoke(result: BaseResponse<Any>) {
        if (result.isSuccess) {
            Toast.makeText(owner.owner.owner.owner.activity!!, "举报成功", Toast.LENGTH_SHORT).show()
        } else {
            val errMessage = result.msg ?: return
            Toast.makeText(owner.owner.owner.owner.activity!!, errMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
