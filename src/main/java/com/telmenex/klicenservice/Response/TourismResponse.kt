package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A travel dynamic posted by a user; style chooses how it is shown.
 */
data class TourismResponse(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("place") var place: String? = null,
        @SerializedName("image_url") var imageUrl: List<String>? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("user_name") var userName: String? = null,
        @SerializedName("user_photo") var userPhoto: String? = null,
        @SerializedName("skip_url") var skipUrl: String? = null,
        @SerializedName("style") var style: Int? = null
)
