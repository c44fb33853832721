/*
 * Callback that stores a received phone string in RxCache under a fixed key, scoped to the given
 * shop account's account value.
 */
package com.brasaza.app.ui.account.helper

import android.util.Log
import com.dravonex.rxcache.RxCache
import com.telmenex.klicenservice.rest.model.ShopAccount

internal class ShopPhoneSaver(private val shopAccount: ShopAccount) : Function1<String, Unit> {

    override operator fun invoke(it: String) {
        Log.d(ImHelper.TAG, "saveShopPhone: it")
        RxCache.syncSave("4s_imAccount_phone", it, shopAccount.account)
    }
}
