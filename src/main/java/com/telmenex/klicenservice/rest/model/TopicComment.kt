/*
 * Maps one topic comment from JSON onto Kotlin through Gson's SerializedName keys, so snake_case
 * JSON names become camelCase properties. Every property is nullable and defaults to null, so a
 * key missing from the response leaves its property null rather than failing.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.model.community.UserInfo

/**
 * is_active is read as a JSON number, while i_like and hot must arrive as JSON booleans.
 * createTime stays an unparsed string.
 */
data class TopicComment(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("media")
        var media: List<String>? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("is_active")
        var isActive: Int? = null,
        @SerializedName("like_number")
        var likeNumber: Int? = null,
        @SerializedName("create_time")
        var createTime: String? = null,
        @SerializedName("i_like")
        var iLike: Boolean? = null,
        @SerializedName("user_info")
        var userInfo: UserInfo? = null,
        @SerializedName("topic_id")
        var topicId: Int? = null,
        @SerializedName("hot")
        var hot: Boolean? = null,
        @SerializedName("reply_id_list")
        var replyIdList: List<Int>? = null,
        @SerializedName("comment_list")
        var commentList: Map<String, TopicComments.Comment>? = null,
        @SerializedName("floor")
        var floor: Int? = null
)
