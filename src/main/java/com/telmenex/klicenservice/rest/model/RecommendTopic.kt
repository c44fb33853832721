/*
 * Gson model for a recommended topic; id is a String here, and each field stays null when its key
 * is absent.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

@Suppress("unused")
data class RecommendTopic(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("has_vote")
    var hasVote: Boolean? = null
)
