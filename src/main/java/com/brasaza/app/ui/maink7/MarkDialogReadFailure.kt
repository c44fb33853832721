/*
 * Error handler that logs the given throwable at error level with a fixed message.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.klicenservice.util.LogUtils

internal object MarkDialogReadFailure : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e(it, "标记弹窗已读失败")
    }
}
