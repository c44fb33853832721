/*
 * Defines String extensions that Java sees as StringUtilKt. One measures GBK byte length, and the
 * others append query parameters to a URL, choosing ? or & depending on whether a query already
 * exists.
 */
@file:JvmName("StringUtilKt")

package com.telmenex.constant

import java.nio.charset.Charset

import kotlin.text.contains
import kotlin.text.endsWith

fun String.getStringBytesLength(): Int {
    return this.toByteArray(Charset.forName("gbk")).size
}

fun String?.addUrlQueries(vararg queries: Pair<String, Any>): String? {
    if (this == null) {
        return null
    }

    if (queries.isEmpty()) {
        return this
    }

    // A trailing & is dropped first, so a?x=1& plus b=2 becomes a?x=1&b=2 with no doubled
    // separator.
    val baseUrl = if (endsWith("&")) substring(0, length - 1) else this
    var hasQuery = baseUrl.contains('?')

    val query = StringBuilder(baseUrl)
    for (pair in queries) {
        val (key, value) = pair
        if (hasQuery) {
            query.append("&")
        } else {
            query.append("?")
            hasQuery = true
        }

        query.append(key)
        query.append("=")
        query.append(value)
    }

    return query.toString()
}

fun String?.addTicket(ticket: String?) = addUrlQueries("ticket" to (ticket ?: ""))

fun String?.addTimestamp() = addUrlQueries("timestamp" to System.currentTimeMillis())
