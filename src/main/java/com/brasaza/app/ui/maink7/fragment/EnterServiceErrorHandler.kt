/*
 * Error callback that passes each Throwable to LogUtils.e with the text "Error" and does nothing
 * more.
 */
package com.brasaza.app.ui.maink7.fragment

import com.telmenex.klicenservice.util.LogUtils

internal object EnterServiceErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        LogUtils.e(it, "Error")
    }
}
