/*
 * Carries one JSON item with its content, media list and like data, nesting UserInfoThree, Reply
 * and Question objects that Gson builds from the matching sub-objects.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * Properties are nullable vars, so they can change after parsing; isActive is an Int while iLike
 * and publisherLike are Boolean.
 */
data class PraiseResponse(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("create_time")
    var createTime: String?,
    @SerializedName("like_time")
    var likeTime: String?,
    @SerializedName("i_like")
    var iLike: Boolean?,
    @SerializedName("media")
    var media: List<String>?,
    @SerializedName("like_number")
    var likeNumber: Int?,
    @SerializedName("is_active")
    var isActive: Int?,
    @SerializedName("publisher_like")
    var publisherLike: Boolean?,
    @SerializedName("user_info")
    var userInfo: UserInfoThree?,
    @SerializedName("reply")
    var reply:Reply?,
    @SerializedName("question")
    var question:Question?
)
