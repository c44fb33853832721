/*
 * Holds a reply record that Gson maps from JSON by its SerializedName keys; unlike Reply it has no
 * publisher_like field, and its user_info binds to UserInfoTwo, with every property nullable.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class ReplyTwo(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("content")
        var content: String?,
        @SerializedName("create_time")
        var createTime: String?,
        @SerializedName("media")
        var media: List<String>?,
        @SerializedName("i_like")
        var iLike: Boolean?,
        @SerializedName("is_active")
        var isActive: Int?,
        @SerializedName("like_number")
        var likeNumber: Int?,
        @SerializedName("user_info")
        var userInfo: UserInfoTwo?,
)
