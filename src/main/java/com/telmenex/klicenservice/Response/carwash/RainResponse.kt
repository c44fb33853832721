/*
 * Keeps "city", "date" and "rain" as nullable strings without converting them to other types.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class RainResponse(
    @SerializedName("city")
    val city: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("rain")
    val rain: String?
)
