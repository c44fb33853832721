/*
 * Gson model for the is_registered flag, which defaults to false.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

data class UserRegister(
        @SerializedName("is_registered")
        val isRegistered: Boolean? = false
)
