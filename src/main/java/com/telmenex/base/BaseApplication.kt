/*
 * Abstract application base on MultiDex that holds process-wide IM account info in its companion
 * object and a per-instance user photo.
 */
package com.telmenex.base

import android.support.multidex.MultiDexApplication
import android.util.SparseArray

import com.telmenex.klicenservice.rest.model.ShopAccount

abstract class BaseApplication: MultiDexApplication(){
    companion object {
        //IM
        var cachedTelmenexImInfo: ShopAccount? = null
        /**
         * Created on first access and shared by all callers, keyed by int.
         */
        val cachedShopImInfo: SparseArray<ShopAccount> by lazy { SparseArray<ShopAccount>() }
    }

    var userPhoto: String? = null
}
