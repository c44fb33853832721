/*
 * Uses the same JSON keys as UserInfo but is not Parcelable and has no default values, so Kotlin
 * code that creates one must pass all seven arguments.
 */
package com.telmenex.klicenservice.model.community

import com.google.gson.annotations.SerializedName

data class UserInfoTwo(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("head_img")
        var headImg: String?,
        @SerializedName("is_vip")
        var isVip: Boolean?,
        @SerializedName("username")
        var username: String?,
        @SerializedName("brand")
        var brand: String?,
        @SerializedName("serial")
        var serial: String?,
        @SerializedName("vehicle_type")
        var vehicleType: String?
)
