/*
 * JSON body for message receipts; every field is nullable, and Gson's default serializer omits
 * null fields from the output.
 */
package com.telmenex.klicenservice.rest.service

import com.google.gson.annotations.SerializedName

data class MsgReceiptBody(
        @SerializedName("fromAccount") val fromAccount: String?,
        @SerializedName("toAccount") val toAccount: String?,
        @SerializedName("batchMsgIds") val batchMsgIds: List<String>?
)
