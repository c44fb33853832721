/*
 * Function object that logs any throwable passed to it through LogUtils.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.klicenservice.util.LogUtils

internal object RequestServiceErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e(it, "Error")
    }
}
