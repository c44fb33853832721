/*
 * Wraps the integer JSON "cash" value, which stays null when the key is missing.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class ExchangeCashResponse(
    @SerializedName("cash")
    val cash: Int?
)
