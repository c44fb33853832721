/*
 * Holds a list of integer ids, with no other fields or logic.
 */
package com.telmenex.klicenservice.Request

data class TourismRequest(
    val ids: List<Int>
)
