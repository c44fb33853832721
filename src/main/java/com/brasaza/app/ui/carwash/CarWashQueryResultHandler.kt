/*
 * Forwards each query result, null included, to the holder's showResult for display.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.klicenservice.Response.carwash.RainResponse

class CarWashQueryResultHandler(
    private val holder: CarWashActivity.QueryViewHolder,
) : (RainResponse?) -> Unit {
    override fun invoke(it: RainResponse?) {
        holder.showResult(it)
    }
}
