/*
 * Nested under PraiseResponse's question key, Gson fills these nullable vars from id, is_active
 * and title.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class Question(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("is_active")
    var isActive: Int?,
    @SerializedName("title")
    var title: String?
)
