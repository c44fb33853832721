/*
 * Function object that logs any given throwable under the main activity's tag with a fixed
 * message.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.logex.Log

internal object RefreshImDataErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e(MainK7Activity.TAG, "refreshImData: 获取最近会话列表 失败", it)
    }
}
