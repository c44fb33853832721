package com.telmenex.klicenservice.rest.service

import com.google.gson.annotations.SerializedName

/**
 * 客服信息
 */
data class CustomerServiceInfo(
        /** 对接平台帐号*/
        @SerializedName("account")
        var account: String? = null,
        /** 客服头像*/
        @SerializedName("icon")
        var icon: String? = null,
        /** id*/
        @SerializedName("id")
        var id: Int? = null,
        /** 客服昵称*/
        @SerializedName("name")
        var name: String? = null,
        /** 乐语token*/
        @SerializedName("token")
        var token: String? = null,
        /** 客服类型*/
        @SerializedName("type")
        var type: Int? = null,
        /** 客服uid*/
        @SerializedName("uid")
        var uid: String? = null
)
