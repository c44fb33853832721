/*
 * Carries comment text, media strings, an optional comment id, a topic id and nested vehicle info
 * under snake_case JSON keys. equals and hashCode are overridden because generated data-class
 * versions compare arrays by reference; both use content-based array handling to stay consistent.
 */
package com.telmenex.klicenservice.Request

import com.google.gson.annotations.SerializedName
import java.util.Arrays

data class TopicCommentRequest(
    @SerializedName("content")
    val content: String,
    @SerializedName("media_list")
    var mediaList: Array<String> = arrayOf(),
    @SerializedName("comment_id")
    var commentId: Int? = null,
    @SerializedName("topic_id")
    val topicId: Int,
    @SerializedName("user_info")
    val userInfo: UserInfo,
) {
    // mediaList is compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The javaClass comparison above guarantees this cast succeeds.
        other as TopicCommentRequest

        if (content != other.content) return false
        if (!Arrays.equals(mediaList, other.mediaList)) return false
        if (commentId != other.commentId) return false
        if (topicId != other.topicId) return false
        if (userInfo != other.userInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        // Arrays.hashCode pairs with the Arrays.equals call in equals, so requests that are equal
        // get equal hashes.
        result = 31 * result + Arrays.hashCode(mediaList)
        // A null commentId hashes like 0, so null and 0 collide, while equals still tells them
        // apart.
        result = 31 * result + (commentId ?: 0)
        result = 31 * result + topicId
        result = 31 * result + userInfo.hashCode()
        return result
    }

    /**
     * Holds no arrays, so its generated equals and hashCode compare by value.
     */
    data class UserInfo(
        @SerializedName("brand")
        val brand: String?,
        @SerializedName("serial")
        val serial: String?,
        @SerializedName("vehicle_type")
        val vehicleType: String?,
    )
}
