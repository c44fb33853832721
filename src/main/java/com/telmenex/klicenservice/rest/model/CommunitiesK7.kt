/*
 * Describes the JSON body of a community listing, which Gson reads into nested Kotlin data
 * classes: topics with their hot comments and vote options, questions with their hot answers, and
 * invite questions. Every property is a nullable var with a default, so Kotlin gives each class a
 * no-argument constructor and Gson builds objects through it. A key missing from the JSON keeps
 * its default, but an explicit JSON null still sets the property to null, so readers must
 * null-check every field.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.community.UserInfo

/**
 * Root object; the three lists default to empty, so a body without one of these keys yields an
 * empty list rather than null.
 */
data class CommunitiesK7 (
    @SerializedName("topics")
    var topics: List<Topic>? = emptyList(),

    @SerializedName("questions")
    var questions: List<Question>? = emptyList(),

    @SerializedName("invite_questions")
    var inviteQuestions: List<InviteQuestion>? = emptyList()
){
    /**
     * Each question holds its own list of HotAnswer entries; userInfo defaults to a fresh UserInfo
     * instance when the user_info key is absent.
     */
    data class Question (
        @SerializedName("id")
        var id: Int? = 0,

        @SerializedName("media")
        var media: List<String>? = emptyList(),

        @SerializedName("title")
        var title: String? = "",

        @SerializedName("content")
        var content: String? = "",

        @SerializedName("view_number")
        var viewNumber: Int? = 0,

        @SerializedName("answer_number")
        var answerNumber: Int? = 0,

        @SerializedName("create_time")
        var createTime: String? = "",

        @SerializedName("user_info")
        var userInfo: UserInfo? = UserInfo(),

        @SerializedName("hot_answers")
        var hotAnswers: List<HotAnswer>? = emptyList()
    ) {
        /**
         * Answer listed under a Question; it has the same fields as Topic.HotComment plus the
         * publisher_like flag.
         */
        data class HotAnswer (
            @SerializedName("id")
            var id: Int? = 0,

            @SerializedName("media")
            var media: List<String>? = emptyList(),

            @SerializedName("content")
            var content: String? = "",

            @SerializedName("like_number")
            var likeNumber: Int? = 0,

            @SerializedName("i_like")
            var iLike: Boolean? = false,

            @SerializedName("publisher_like")
            var publisherLike: Boolean? = false,

            @SerializedName("create_time")
            var createTime: String? = "",

            @SerializedName("user_info")
            var userInfo: UserInfo? = UserInfo()
        )
    }

    /**
     * Carries only an id and a title, both defaulting to zero and empty when their keys are
     * absent.
     */
    data class InviteQuestion (
        @SerializedName("id")
        var id: Int? = 0,

        @SerializedName("title")
        var title: String? = ""
    )

    data class Topic (
        @SerializedName("id")
        var id: Int? = 0,

        @SerializedName("content")
        var content: String? = "",

        @SerializedName("photo_detail")
        var photoDetail: String? = "",

        @SerializedName("photo")
        var photo: String? = "",

        @SerializedName("comment_number")
        var commentNumber: Int? = 0,

        @SerializedName("create_time")
        var createTime: String? = "",

        @SerializedName("view_number")
        var viewNumber: Int? = 0,

        @SerializedName("hot_comments")
        var hotComments: List<HotComment>? = emptyList(),

        @SerializedName("topic_vote")
        var topicVote: List<TopicVote>? = emptyList(),

        @SerializedName("is_top")
        var isTop: Boolean? = false,

        @SerializedName("has_vote")
        var hasVote: Boolean? = null
    ) {
        /**
         * What a comment written on this topic replies to; set on the client, not sent by the server.
         */
        @Transient
        var replyType: DiscussType? = null

        /**
         * Comment listed under a Topic, with its author in userInfo.
         */
        data class HotComment (
            @SerializedName("id")
            var id: Int? = 0,

            @SerializedName("content")
            var content: String? = "",

            @SerializedName("like_number")
            var likeNumber: Int? = 0,

            @SerializedName("media")
            var media: List<String>? = emptyList(),

            @SerializedName("i_like")
            var iLike: Boolean? = false,

            @SerializedName("create_time")
            var createTime: String? = "",

            @SerializedName("user_info")
            var userInfo: UserInfo? = UserInfo()
        )

        /**
         * One entry of Topic.topicVote; each property maps to the JSON key named in its
         * annotation.
         */
        data class TopicVote (
            @SerializedName("id")
            var id: Int? = 0,

            @SerializedName("photo")
            var photo: String? = "",

            @SerializedName("vote_name")
            var voteName: String? = "",

            @SerializedName("vote_number")
            var voteNumber: Int? = 0,

            @SerializedName("i_voted")
            var iVoted: Boolean? = false
        )
    }

    /**
     * What a comment replies to
     */
    enum class DiscussType {
        /**
         * The enum's single constant; Topic.replyType holds either this value or null.
         */
        TOPIC
    }
}
