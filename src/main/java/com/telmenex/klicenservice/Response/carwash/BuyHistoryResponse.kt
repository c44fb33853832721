/*
 * Gson maps the JSON "day", "quarter" and "month" string arrays into these nullable lists.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class BuyHistoryResponse(
    @SerializedName("day")
    val day: List<String>?,
    @SerializedName("quarter")
    val quarter: List<String>?,
    @SerializedName("month")
    val month: List<String>?
)
