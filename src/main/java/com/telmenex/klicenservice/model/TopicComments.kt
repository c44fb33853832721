/*
 * Models a topic's comments in the shape Gson reads them. The first part is an ordered list of
 * ids, each with the ids of its replies. The second part maps string keys to comment bodies. Every
 * field is nullable, so callers must handle absent data.
 */
package com.telmenex.klicenservice.model

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.community.UserInfo

data class TopicComments(@SerializedName("comment_ids") var commentIds: List<CommentId>? = null,
                         @SerializedName("comment_list") var commentList: Map<String, Comment>? = null) {

    /**
     * replyIdList holds the ids of the replies to the comment with this id.
     */
    data class CommentId(@SerializedName("id") var id: Int? = null,
                         @SerializedName("reply_id_list") var replyIdList: List<Int>? = null)


    data class Comment(@SerializedName("id") var id: Int? = null,
                       @SerializedName("media") var media: List<String>? = null,
                       @SerializedName("content") var content: String? = null,
                       @SerializedName("is_active") var isActive: Int? = null,
                       @SerializedName("like_number") var likeNumber: Int? = null,
                       @SerializedName("create_time") var createTime: String? = null,
                       @SerializedName("i_like") var iLike: Boolean? = null,
                       @SerializedName("user_info") var userInfo: UserInfo? = null,
                       @SerializedName("topic_id") var topicId: Int? = null,
                       @SerializedName("publisher_like") var publisherLike: Boolean? = false, //发起者在自己的对谈里点赞了
                       @SerializedName("hot") var hot: Boolean?=null,
                       @SerializedName("floor") var floor: Int?=null //楼层

    ) {
        /**
         * A comment counts as deleted unless isActive equals TYPE_ACTIVE, so null, 0 or any other
         * value gives true; for example, isActive = 2 is treated as deleted.
         */
        val isDeleted get() = isActive == null || isActive != TYPE_ACTIVE
        companion object {
            const val TYPE_DELETED = 0  // 已删除
            const val TYPE_ACTIVE = 1  // 未删除
        }
    }
}
