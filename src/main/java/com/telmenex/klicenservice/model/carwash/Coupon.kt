/*
 * Describes a coupon record that Gson fills from JSON. Each field's JSON key comes from its
 * SerializedName annotation, so the key policy_no populates orderId. The status and buyType fields
 * are limited to the string constants in the companion object by the StringDef annotations below.
 * Those annotations are only checked at source level, so deserialized values are not restricted at
 * runtime.
 */
package com.telmenex.klicenservice.model.carwash

import android.support.annotation.StringDef
import com.google.gson.annotations.SerializedName

data class Coupon(
    @SerializedName("plate_number")
    val plateNumber: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null,
    @SerializedName("days")
    val days: List<String>? = null,
    @SerializedName("total_price")
    val totalPrice: String? = null,
    @SerializedName("exchange_date")
    val exchangeDate: List<String>? = null,
    @SerializedName("policy_no")
    val orderId: String? = null,
    @SerializedName("status")
    @Status val status: String? = null,
    @SerializedName("buy_type")
    @BuyType val buyType: String? = null)
{
    /**
     * These constants are the only values the Status and BuyType annotations accept.
     */
    companion object {
        const val STATUS_EFFECTIVE = "effective"
        const val STATUS_INVALID = "invalid"

        const val BUY_TYPE_DAY = "day"
        const val BUY_TYPE_MONTH = "month"
        const val BUY_TYPE_QUARTER = "quarter"
    }

    /**
     * Source retention means lint checks assignments in code, but Gson can still store any string.
     */
    @StringDef(STATUS_EFFECTIVE, STATUS_INVALID)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

    @StringDef(BUY_TYPE_DAY, BUY_TYPE_MONTH, BUY_TYPE_QUARTER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BuyType
}
