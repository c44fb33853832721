/*
 * Gson model of a shared vehicle's position and sharing switches, with its latest alarm nested as
 * LastAlarm and that alarm's id nested as Id. Each @SerializedName maps a snake_case JSON key to a
 * camelCase property, and since every property is nullable, a key missing from the JSON leaves its
 * property null.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

/**
 * The top level holds coordinates and vehicleId as String, while LastAlarm holds them as Double
 * and Int, so comparing the two needs a conversion.
 */
data class SharingVehiclePosition(
        @SerializedName("vehicle_id")  val vehicleId: String?,
        @SerializedName("position_switch")  val positionSwitch: Int?, // 是否可以申请查看位置
        @SerializedName("alarm_switch")  val alarmSwitch: Int?, // 是否可以申请接收报警
        @SerializedName("longitude")  val longitude: String?,
        @SerializedName("latitude")  val latitude: String?,
        @SerializedName("datetime")  val datetime: String?,
        @SerializedName("plate_number")  val plateNumber: String?,
        @SerializedName("brand_imagepath")  val brandImagePath: String?,
        @SerializedName("last_alarm")  val lastAlarm: LastAlarm?
) {
    /**
     * Null when the JSON has no last_alarm, so callers must check it before reading its fields.
     */
    data class LastAlarm(
        @SerializedName("id")  val id: Id?,
        @SerializedName("user_id")  val userId: Int?,
        @SerializedName("vehicle_id")  val vehicleId: Int?,
        @SerializedName("vehicle_nick_name")  val vehicleNickName: String?,
        @SerializedName("plate_number")  val plateNumber: String?,
        @SerializedName("title")  val title: String?,
        @SerializedName("content")  val content: String?,
        @SerializedName("detail")  val detail: String?,
        @SerializedName("push_time")  val pushTime: Int?,
        @SerializedName("create_time")  val createTime: Int?,
        @SerializedName("message_id")  val messageId: Int?,
        @SerializedName("message_type")  val messageType: String?,
        @SerializedName("type")  val type: Int?,
        @SerializedName("latitude")  val latitude: Double?,
        @SerializedName("longitude")  val longitude: Double?
    ) {
        /**
         * The id key must hold a nested JSON object, not a plain string.
         */
        data class Id(
            @SerializedName("time_second")  val timeSecond: Int?,
            @SerializedName("inc")  val inc: Int?,
            @SerializedName("machine")  val machine: Int?,
            @SerializedName("time")  val time: Long?,
            @SerializedName("timestamp")  val timestamp: Int?,
            @SerializedName("date")  val date: String?,
            @SerializedName("new")  val new: Boolean?
        )
    }
}
