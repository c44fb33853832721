/*
 * Holds nullable card id, original amount and channel, mapped by Gson to snake_case JSON keys.
 */
package com.telmenex.klicenservice.Request

import com.google.gson.annotations.SerializedName

data class ChargeRequest(
    @SerializedName("card_id")
    val cardId: Int?,
    @SerializedName("original_amount")
    val originalAmount: Int?,
    @SerializedName("channel")
    val channel: String?,
)
