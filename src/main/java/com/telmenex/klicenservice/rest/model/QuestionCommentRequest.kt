/*
 * Gson request body carrying a comment's content, media and question and answer ids, with each
 * field defaulting to null.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class rather than a data class, so it has no generated equals, hashCode or copy.
 */
@Suppress("unused")
class QuestionCommentRequest(
    @SerializedName("answer_id")
    var answerId: Int? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("media_list")
    var mediaList: List<String>? = null,
    @SerializedName("question_id")
    var questionId: Int? = null,
    @SerializedName("user_info")
    var userInfo: UserInfo? = null
) {
    /**
     * This nested UserInfo describes a vehicle and is a different type from the community UserInfo
     * in QuestionComment.
     */
    data class UserInfo(
        @SerializedName("brand")
        var brand: String? = null,
        @SerializedName("serial")
        var serial: String? = null,
        @SerializedName("vehicle_type")
        var vehicleType: String? = null
    )
}
