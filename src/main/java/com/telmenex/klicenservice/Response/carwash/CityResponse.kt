/*
 * Gson fills this single nullable list from the JSON "city" string array.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class CityResponse(
    @SerializedName("city")
    val city: List<String>?
)
