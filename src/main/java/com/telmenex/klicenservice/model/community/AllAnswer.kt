package com.telmenex.klicenservice.model.community

import com.google.gson.annotations.SerializedName

/**
 * One page of a question's answers: the hot ones (top, first page only) and the others.
 */
data class AllAnswer(@SerializedName("results") val results: Results,
                     @SerializedName("next") val next: String? = null) {

    fun hasNext() = !next.isNullOrEmpty()

    data class Results(@SerializedName("top") val top: List<Answer>,
                       @SerializedName("answer") val answer: List<Answer>)
}
