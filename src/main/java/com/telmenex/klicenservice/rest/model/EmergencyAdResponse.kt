/*
 * Maps one emergency advertisement from JSON whose keys are snake_case.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

/**
 * Deprecated with a ReplaceWith pointing at PopupAdvert, so the compiler warns wherever this type
 * is used. Every field is a nullable val with no default, so a missing key leaves that field null.
 */
@Deprecated("不要了", ReplaceWith("com.telmenex.klicenservice.rest.service.PopupAd2.PopupAdvert"))
data class EmergencyAdResponse (
    @SerializedName("id")
    val id: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("cover_photo")
    val coverPhoto: String?,
    @SerializedName("relevant_type")
    val relevantType: String?,
    @SerializedName("publish_type")
    val publishType: Int?,
    @SerializedName("create_time")
    val createTime: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("update_time")
    val updateTime: String?,
    @SerializedName("content")
    val content: String?
)
