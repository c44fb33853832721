/*
 * Gson model for one comment on a question. Each @SerializedName ties a Kotlin property to its
 * snake_case JSON key. Every property is nullable and defaults to null, so any key missing from
 * the payload leaves its property null and callers must null-check before use.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.model.community.UserInfo

/**
 * replyIdList holds only Int ids, while answerList maps String keys to full TopicComments.Comment
 * objects; isActive is an Int, not a Boolean like iLike.
 */
@Suppress("unused")
data class QuestionComment(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("media")
    var media: List<String>? = null,
    @SerializedName("like_number")
    var likeNumber: Int? = null,
    @SerializedName("i_like")
    var iLike: Boolean? = null,
    @SerializedName("is_active")
    var isActive: Int? = null,
    @SerializedName("publisher_like")
    var publisherLike: Boolean? = null,
    @SerializedName("create_time")
    var createTime: String? = null,
    @SerializedName("user_info")
    var userInfo: UserInfo? = null,
    @SerializedName("reply_id_list")
    var replyIdList: List<Int>? = null,
    @SerializedName("answer_list")
    var answerList: Map<String, TopicComments.Comment>? = null,
    @SerializedName("question")
    var question: Question? = null
) {
    /**
     * Nested summary of the parent question, using the same nullable Gson mapping.
     */
    data class Question(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("is_active")
        var isActive: Int? = null
    )
}
