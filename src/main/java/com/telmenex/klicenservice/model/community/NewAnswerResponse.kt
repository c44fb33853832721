/*
 * Holds one answer record as Gson maps it from JSON, with nested user, reply and question objects;
 * every field is a nullable var, so an absent key leaves it null.
 */
package com.telmenex.klicenservice.model.community

import com.google.gson.annotations.SerializedName

data class NewAnswerResponse(
@SerializedName("id")
var id: Int?,
@SerializedName("content")
var content: String?,
@SerializedName("create_time")
var createTime: String?,
@SerializedName("media")
var media: List<String>?,
@SerializedName("i_like")
var iLike: Boolean?,
@SerializedName("is_active")
var isActive: Int?,
@SerializedName("like_number")
var likeNumber: Int?,
@SerializedName("publisher_like")
var publisherLike: Boolean?,
@SerializedName("user_info")
var userInfo: UserInfoTwo?,
@SerializedName("reply")
var reply: Reply?,
@SerializedName("question")
var question: QuestionTwo?

)
