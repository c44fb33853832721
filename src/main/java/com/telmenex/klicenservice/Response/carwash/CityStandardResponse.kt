/*
 * Pairs one "city" string with a "rain" string list, both nullable.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class CityStandardResponse(
    @SerializedName("city")
    val city: String?,
    @SerializedName("rain")
    val rain: List<String>?
)
