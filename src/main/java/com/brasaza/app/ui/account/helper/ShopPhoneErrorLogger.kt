/*
 * Error callback that logs the given throwable at error level under ImHelper.TAG.
 */
package com.brasaza.app.ui.account.helper

import android.util.Log

internal object ShopPhoneErrorLogger : Function1<Throwable, Unit> {
    override operator fun invoke(error: Throwable) {
        Log.e(ImHelper.TAG, "saveShopPhone: ", error)
    }
}
