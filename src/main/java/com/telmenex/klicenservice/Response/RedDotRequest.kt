/*
 * Gson-mapped body that pairs a location string and a RedDotUniqueTogether key with an isDisplay
 * flag.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class RedDotRequest(
    @SerializedName("location")
    val location: String?,
    @SerializedName("unique_together")
    val uniqueTogether: RedDotUniqueTogether?,
    @SerializedName("is_display")
    val isDisplay : Boolean?
)
