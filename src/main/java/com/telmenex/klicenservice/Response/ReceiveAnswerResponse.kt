/*
 * Holds one answer record decoded by Gson, which maps the snake_case JSON keys onto these
 * camelCase properties through @SerializedName.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key yields null. isActive is an Int, while iLike and
 * isRead are Booleans.
 */
data class ReceiveAnswerResponse(
    @SerializedName("id")  var  id : Int?,
    @SerializedName("msg_id")  var  msgId : String?,
    @SerializedName("content")  var  content : String?,
    @SerializedName("create_time")  var  createTime : String?,
    @SerializedName("media")  var  media : List<String>?,
    @SerializedName("i_like")  var  iLike : Boolean?,
    @SerializedName("is_active")  var  isActive : Int?,
    @SerializedName("like_number")  var  likeNumber : Int?,
    @SerializedName("user_info")  var  userInfo : UserInfoTwo?,
    @SerializedName("reply")  var  reply : ReplyTwo?,
    @SerializedName("is_read")  var  isRead : Boolean?,
    @SerializedName("target")  var target : Target?
)
