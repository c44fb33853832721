package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A trip of the tourism service; isMyTrip marks the ones the user joined.
 */
data class Trip1(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("status") var status: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("start_time") var startTime: String? = null,
        @SerializedName("end_time") var endTime: String? = null,
        @SerializedName("length_time") var lengthTime: String? = null,
        @SerializedName("start_place") var startPlace: String? = null,
        @SerializedName("image_url") var imageUrl: String? = null,
        @SerializedName("summary") var summary: String? = null,
        @SerializedName("skip_url") var skipUrl: String? = null,
        @SerializedName("is_my_trip") var isMyTrip: Boolean? = null
)
