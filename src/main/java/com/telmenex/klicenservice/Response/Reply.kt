/*
 * Holds one reply record that Gson maps from JSON, binding each snake_case key to a property
 * through its SerializedName; every property is nullable, so a key missing from the payload leaves
 * null.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class Reply(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("content")
        var content: String?,
        @SerializedName("create_time")
        var createTime: String?,
        @SerializedName("i_like")
        var iLike: Boolean?,
        @SerializedName("like_number")
        var likeNumber: Int?,
        @SerializedName("is_active")
        var isActive: Int?,
        @SerializedName("publisher_like")
        var publisherLike: Boolean?,
        @SerializedName("media")
        var media: List<String>?,
        @SerializedName("user_info")
        var userInfo: UserInfoThree?
)
