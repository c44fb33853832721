package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * The fuel card just activated
 */
data class AddOilResponse(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("card_no") val cardNo: String? = null
)
