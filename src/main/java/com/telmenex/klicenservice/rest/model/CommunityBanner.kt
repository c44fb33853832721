/*
 * Describes one community banner as Gson reads it from JSON, and gives a set of string constants
 * beside it.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.KeyVerbose

/**
 * Each SerializedName key matches its property name. Every property is a nullable var defaulting
 * to null, so Kotlin also generates a no-argument constructor and any key missing from the JSON
 * leaves its field null. relateType, status and publishType are KeyVerbose objects, not plain
 * strings.
 */
data class CommunityBanner(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("photo")
        var photo: String? = null,
        @SerializedName("relateContent")
        var relateContent: String? = null,
        @SerializedName("relateType")
        var relateType: KeyVerbose? = null,
        @SerializedName("createTime")
        var createTime: String? = null,
        @SerializedName("publishTime")
        var publishTime: String? = null,
        @SerializedName("offlineTime")
        var offlineTime: String? = null,
        @SerializedName("hitCount")
        var hitCount: Int? = null,
        @SerializedName("status")
        var status: KeyVerbose? = null,
        @SerializedName("rank")
        var rank: Int? = null,
        @SerializedName("publishType")
        var publishType: KeyVerbose? = null
) {
    /**
     * Five string constants, each equal to its own name. Nothing in this class reads them, and
     * relateType holds a KeyVerbose rather than a String.
     */
    companion object {
        const val Question = "Question"
        const val Topic = "Topic"
        const val NoneJumpTo = "NoneJumpTo"
        const val UrlChaining = "UrlChaining"
        const val CustomUrlChaining = "CustomUrlChaining"
    }
}
