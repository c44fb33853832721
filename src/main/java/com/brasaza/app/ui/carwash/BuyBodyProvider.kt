/*
 * Supplies a fresh default BuyBody each time it is invoked.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.klicenservice.Request.carwash.BuyBody

internal object BuyBodyProvider : () -> BuyBody {
    override fun invoke() = BuyBody()
}
