/*
 * Groups a phone number, a code string and an integer message type.
 */
package com.telmenex.klicenservice.Request

data class VerifyCodeRequest(
    val phone: String,
    val code: String,
    val msg_type: Int
)
