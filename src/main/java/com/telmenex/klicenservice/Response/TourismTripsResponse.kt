package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * Trips of the tourism service, with its slogan
 */
data class TourismTripsResponse(
        @SerializedName("slogan") var slogan: String? = null,
        @SerializedName("trips") var trips: List<Trip1?>? = null
)
