package com.telmenex.constant

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Null and empty checks shared by the whole app. Called both as Util.x() and Util.INSTANCE.x()
 * from Java, so every method is @JvmStatic.
 */
object Util {

    @JvmStatic
    fun isNullOrEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    @JvmStatic
    fun <T> isNullOrEmpty(list: Collection<T>?): Boolean {
        return list == null || list.isEmpty()
    }

    @JvmStatic
    fun isNull(obj: Any?): Boolean {
        return obj == null
    }

    /**
     * null becomes "", any other string is returned as it is.
     */
    @JvmStatic
    fun nullToDefault(str: String?): String {
        return str ?: ""
    }

    /**
     * null becomes a new empty list, any other list is returned as it is.
     */
    @JvmStatic
    fun <T> nullToDefault(list: ArrayList<T>?): ArrayList<T> {
        return list ?: ArrayList()
    }

    /**
     * 0 for a null list.
     */
    @JvmStatic
    fun getListSize(list: Collection<*>?): Int {
        return list?.size ?: 0
    }

    /**
     * null and "" count as the same value.
     */
    @JvmStatic
    fun isEqualString(str1: String?, str2: String?): Boolean {
        return nullToDefault(str1) == nullToDefault(str2)
    }

    /**
     * Formats milliseconds since the epoch in the default time zone, "yyyy-MM-dd HH:mm" when no
     * pattern is given.
     */
    @JvmStatic
    @JvmOverloads
    fun formatDate(timeMillis: Long, pattern: String = "yyyy-MM-dd HH:mm"): String {
        return SimpleDateFormat(pattern).format(Date(timeMillis))
    }
}
