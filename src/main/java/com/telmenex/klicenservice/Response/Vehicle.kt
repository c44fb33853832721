/*
 * Gson model of one vehicle's JSON entry. Every property has a default, so it can be built empty,
 * and Serializable lets it be passed whole.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Vehicle(
        @SerializedName("model") val model: String? = null,
        @SerializedName("icon") val icon: String? = null,
        @SerializedName("brand_name") val brandName: String? = null,
        @SerializedName("serial_name") val serialName: String? = null,
        @SerializedName("vehicle_id") val vehicelId: Int? = 0) : Serializable
