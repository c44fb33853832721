/*
 * Holds the vehicle_id key that RedDotRequest and RedDot both carry.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class RedDotUniqueTogether(
    @SerializedName("vehicle_id")
    val vehicleId: Int?
)
