/*
 * Holds the JSON "is_buy" flag, which stays null when the key is absent.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class CanBuyResponse(
    @SerializedName("is_buy")
    val isBuy: Boolean?
)
