/*
 * Describes a new question: title and userInfo are required, while content defaults to null and
 * fileList to an empty list.
 */
package com.telmenex.klicenservice.Request.community

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.community.UserInfo

data class QuestionRequest(

    @SerializedName("title")
    val title: String,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("file_list")
    val fileList: List<String>? = emptyList(),

    @SerializedName("user_info")
    val userInfo: UserInfo
)
