package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A fuel card of the user
 */
data class CardListResponse(
        @SerializedName("card_id") var cardId: Int? = null,
        @SerializedName("card_no") var cardNo: String? = null)
