package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A fuel card of the user
 */
data class CardListResponse(
        @SerializedName("card_id") var id: Int = 0,
        @SerializedName("card_no") var oilCardNumber: String? = null,
        @SerializedName("status") var status: Int? = null)
