/*
 * Success handler that writes a fixed debug log line and ignores the response, including its
 * Boolean payload.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.util.LogUtils

internal object MarkDialogReadSuccess : (BaseResponse<Boolean>) -> Unit {
    override fun invoke(response: BaseResponse<Boolean>) {
        LogUtils.d("标记弹窗已读成功")
    }
}
