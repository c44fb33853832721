/*
 * Decodes a result list in which each RedDot pairs a RedDotUniqueTogether key with a detail map
 * from location strings to LocationInfo.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class RedDotsResponse(
    @SerializedName("result")
    val result: List<com.telmenex.klicenservice.Response.RedDotsResponse.RedDot>?
) {
    data class RedDot(
        @SerializedName("unique_together")
        val uniqueTogether: RedDotUniqueTogether?,
        @SerializedName("detail")
        val detail: Map<String, com.telmenex.klicenservice.Response.RedDotsResponse.RedDot.LocationInfo>?
    ) {
        /**
         * A location absent from the detail map has no entry, so a lookup returns null.
         */
        data class LocationInfo(
            @SerializedName("is_display") val isDisplay: Boolean?
        )
    }
}
