/*
 * Gson reads "features" and "buy_rule" as lists of string lists and "buy_standard" as the nested
 * BuyStandard object.
 */
package com.telmenex.klicenservice.Response.carwash

import com.google.gson.annotations.SerializedName

data class IntroduceResponse(
    @SerializedName("features")
    val features: List<List<String>>?,
    @SerializedName("buy_rule")
    val buyRule: List<List<String>>?,
    @SerializedName("buy_standard")
    val buyStandard: BuyStandard?
) {
    /**
     * Holds the "x" and "y" string lists beside the nested-list "content", all nullable.
     */
    data class BuyStandard(
        @SerializedName("x")
        val x: List<String>?,
        @SerializedName("y")
        val y: List<String>?,
        @SerializedName("content")
        val content: List<List<String>>?
    )
}
