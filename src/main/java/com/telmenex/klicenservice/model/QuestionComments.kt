/*
 * Holds a question's answers: ordered answer ids with their reply ids, plus answers keyed by
 * string.
 */
package com.telmenex.klicenservice.model

import com.google.gson.annotations.SerializedName

data class QuestionComments(
        @SerializedName("answer_ids") var answerIds: List<TopicComments.CommentId>? = null,
        @SerializedName("answer_list") var answerList: Map<String, TopicComments.Comment>? = null
)
