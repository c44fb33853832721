package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A coupon of a 4S shop. status 1 can be used, 2 used; receiveFlag tells whether the user took it.
 */
data class CouponEntity(
        @SerializedName("coupon_id") var couponId: Int? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("type") var type: Int? = null,
        @SerializedName("discount") var discount: String? = null,
        @SerializedName("amount") var amount: String? = null,
        @SerializedName("shop_name") var shopName: String? = null,
        @SerializedName("use_invalid_time") var useInvalidTime: String? = null,
        @SerializedName("status") var status: Int? = null,
        @SerializedName("receive_flag") var receiveFlag: Boolean? = null)
