/*
 * Mutable request body whose Gson annotations map camelCase properties to snake_case JSON keys;
 * every field is nullable and defaults to null.
 */
package com.telmenex.klicenservice.Request.carwash

import com.google.gson.annotations.SerializedName

/**
 * The vars and null defaults let a caller build an empty instance and fill fields one at a time.
 */
data class BuyBody(
    @SerializedName("plate_number")
    var plateNumber: String? = null,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("phone")
    var phone: String? = null,

    @SerializedName("city")
    var city: String? = null,

    @SerializedName("buy_type")
    var buyType: String? = null,

    @SerializedName("days")
    var days: MutableList<String>? = null,

    @SerializedName("start_date")
    var startDate: String? = null,

    @SerializedName("pay_channel")
    var payChannel: String? = null,

    @SerializedName("end_date")
    var endDate: String? = null
)
