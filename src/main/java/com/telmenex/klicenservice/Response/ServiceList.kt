/*
 * Wraps a contract list and a default_show value; an omitted argument becomes an empty list or
 * null, and Serializable allows passing it in a Bundle.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ServiceList(
        @SerializedName("contract_list")
        val contractList: List<ElectricData> = emptyList(),
        @SerializedName("default_show")
        val defaultShow: Int? = null
) : Serializable
