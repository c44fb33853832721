/*
 * Nests the answer text, the author's UserInfo and the question being answered, each nullable,
 * under snake_case JSON keys.
 */
package com.telmenex.klicenservice.Request.community

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.community.UserInfo

data class AnswerRequest(
    @SerializedName("content")
    val content: String?,

    @SerializedName("user_info")
    val userInfo: UserInfo?,

    @SerializedName("question")
    val question: Question?
) {
    /**
     * The username property is read and written under the JSON key title, not username.
     */
    data class Question(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("title")
        val username: String? = null
    )
}
