package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * The tourism card of the home page: the user's coming trips and some dynamics.
 */
data class TourismHomeResponse(
        @SerializedName("title") var title: String? = null,
        @SerializedName("slogan") var slogan: String? = null,
        @SerializedName("trip_count") var tripCount: Int? = null,
        @SerializedName("trips") var trips: List<Trip1?>? = null,
        @SerializedName("dynamics") var dynamics: List<TourismResponse?>? = null
)
