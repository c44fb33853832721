/*
 * Holds one vehicle notice message decoded by Gson, which matches each JSON key given in
 * @SerializedName to the property below it, so Kotlin names can change freely while the annotation
 * strings must stay exactly as the server sends them.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson can leave an absent key as null, so callers must handle
 * null even for flags and numbers such as latitude. Only read is a var, so a parsed message can be
 * marked read in place, which also changes its data-class equals and hashCode.
 */
data class VehicleNoticeMessageResponse(

    @SerializedName("content")
        val content: String?,

    @SerializedName("detail")
        val detail: String?,

    @SerializedName("is_exact")
        val isExact: Boolean?,

    @SerializedName("latitude")
        val latitude: Double?,

    @SerializedName("longitude")
        val longitude: Double?,

    @SerializedName("message_id")
        val messageId: Int?,

    @SerializedName("message_type")
        val messageType: String?,

    @SerializedName("need_deal")
        val needDeal: Boolean?,

    @SerializedName("oid")
        val oid: String?,

    @SerializedName("plate_number")
        val plateNumber: String?,

    @SerializedName("vehicle_sharing")
        val vehicleSharing: Boolean?,

    @SerializedName("vehicle_nike_name")
        val vehicleNikeName: String?,

    @SerializedName("push_time")
        val pushTime: String?,

    @SerializedName("time")
        val time: String?,

    @SerializedName("read")
        var read: Boolean?,

    @SerializedName("title")
        val title: String?,

    @SerializedName("type")
        val type: Int?,

    @SerializedName("user_id")
        val userId: Int?,

    @SerializedName("vehicle_id")
        val vehicleId: Int?,

    @SerializedName("yanshi_data")
        val yanshiData: Boolean?,

    @SerializedName("show_notice_center")
        val showNoticeCenter: Boolean?,

    @SerializedName("vehicle_brand")
        val vehicleBrand: String?,

    @SerializedName("vehicle_series")
        val vehicleSeries: String?  // 车系
)
