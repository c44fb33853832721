/*
 * Holds a question's id, active flag and title as Gson reads them, with no parcel support.
 */
package com.telmenex.klicenservice.model.community

import com.google.gson.annotations.SerializedName

data class QuestionTwo(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("is_active")
        var isActive: Int?,
        @SerializedName("title")
        var title: String?
)
