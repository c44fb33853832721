/*
 * Refuel configuration decoded from JSON, where refuelDiscount is a Double while discountQuota and
 * usedAmount are Ints.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class RefulConfigResponse(
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("discount_quota") val discountQuota: Int?,
    @SerializedName("refuel_discount") val refuelDiscount: Double?,
    @SerializedName("used_amount") val usedAmount: Int?
)
