/*
 * Gson fills these three nullable values from the JSON keys named in each @SerializedName.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

data class MatchVehicleResponse (
        @SerializedName("regdate") val regdate: String?,
        @SerializedName("miles") val miles: Long?,
        @SerializedName("vehiclekey") val vehiclekey: String?
)
