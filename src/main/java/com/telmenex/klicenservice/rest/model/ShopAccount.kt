/*
 * Gson model of a shop account's nickname, icon and account; any missing key leaves its property
 * null.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

data class ShopAccount(
    @SerializedName("nickName") val nickName: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("account") val account: String?
)
