/*
 * Holds one service message as parsed from JSON by Gson, with each property bound to a snake_case
 * key through SerializedName. A nested content_json object is parsed into VusMessage, so its
 * structured fields arrive with the message. Every property except oid is nullable, so a missing
 * key leaves a null that callers must check.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * All properties are var, so a parsed message can be changed in place, and the data class equality
 * and hashCode cover every constructor property, so changing any of them changes both results.
 */
data class ServiceMessageBean(@SerializedName("content")
                              var content: String?,
                              @SerializedName("detail")
                              var detail: String?,
                              @SerializedName("title")
                              var title: String?,
                              @SerializedName("time")
                              var time: String?,
                              @SerializedName("type")
                              var type: Int?,
                              @SerializedName("oid")
                              var oid: String,

                              @SerializedName("message_type")
                              var messageType: String?,
                              @SerializedName("jump_to") var jumpTo: String?,
                              @SerializedName("push_time") var pushTime: String?,
                              @SerializedName("read") var read: Boolean?,
                              @SerializedName("show_notice_center") var showNoticeCenter: Boolean?,
                              @SerializedName("username") var username: String?,
                              @SerializedName("yanshi_data") var yanshiData: Boolean?,
                              @SerializedName("url") var url: String?,
                              @SerializedName("url_msg") var urlMsg: String?,
                              @SerializedName("create_time") var createTime: String?,
                              @SerializedName("content_json") var contentJson: VusMessage?) {
    // The Kotlin name afterServicePhone differs from the JSON key afters_service_phone, and only
    // the key string drives parsing, so editing that string would leave this field null.
    data class VusMessage(
            @SerializedName("plate_number")
            val plateNumber: String?,
            @SerializedName("reservation_datetime")
            val reservationDatetime: String?,
            @SerializedName("shop_name")
            val shopName: String?,
            @SerializedName("shop_operator_phone")
            val shopOperatorPhone: String?,
            @SerializedName("afters_service_phone")
            val afterServicePhone: String?
    )
}
