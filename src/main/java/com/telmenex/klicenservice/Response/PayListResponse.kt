/*
 * Holds one payment record as Gson maps it from JSON, binding each camelCase property to its
 * snake_case key through @SerializedName, so renaming a property keeps the wire format.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable vals, so an absent key leaves null; amounts are whole Int values and
 * times stay unparsed strings.
 */
data class PayListResponse(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("card_id")
    val cardId: Int?,
    @SerializedName("card_no")
    val cardNo: String?,
    @SerializedName("original_amount")
    val originalAmount: Int?,
    @SerializedName("discount_amount")
    val discountAmount: Int?,
    @SerializedName("pay_success_time")
    val paySuccessTime: String?,
    @SerializedName("offline_pay_status")
    val offlinePayStatus: Int?,
    @SerializedName("offline_pay_status_name")
    val offlinePayStatusName: String?,
    @SerializedName("offline_pay_predict_success_time")
    val offlinePayPredictSuccessTime: String?,
    @SerializedName("offline_pay_success_time")
    val offlinePaySuccessTime: String?,
    @SerializedName("offline_pay_msg")
    val offlinePayMsg: String?

)
