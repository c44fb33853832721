package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A question the user looked at, and when
 */
data class HistoryScanResponse(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("view_time") var viewTime: String? = null,
        @SerializedName("user_info") var userInfo: UserInfo? = null
)
