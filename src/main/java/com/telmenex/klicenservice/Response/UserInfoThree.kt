/*
 * Gson target for the same seven user JSON keys as UserInfo, each mapped by @SerializedName. Every
 * property is nullable, and there is no Parcelable support.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class UserInfoThree(
        @SerializedName("id")
        var id:Int?,
        @SerializedName("head_img")
        var headImg:String?,
        @SerializedName("is_vip")
        var isVip:Boolean?,
        @SerializedName("username")
        var username:String?,
        @SerializedName("brand")
        var brand:String?,
        @SerializedName("serial")
        var serial:String?,
        @SerializedName("vehicle_type")
        var vehicleType:String?)
