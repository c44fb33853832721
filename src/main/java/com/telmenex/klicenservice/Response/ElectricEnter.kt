package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Whether the "electric vehicle service" entry is shown, and the vehicles it serves.
 */
data class ElectricEnter(
        @SerializedName("show") val show: Boolean? = null,
        @SerializedName("vehicle_list") val vehicleList: List<Vehicle> = emptyList()) : Serializable
