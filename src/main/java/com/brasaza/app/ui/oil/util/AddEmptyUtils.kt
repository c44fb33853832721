/*
 * Strips any existing spaces from a number string, then splits it into groups of four joined by
 * single spaces.
 */
package com.brasaza.app.ui.oil.util

import android.text.TextUtils

object AddEmptyUtils {


    fun addSpaceByCredit(content: String): String {
        if (TextUtils.isEmpty(content)) return ""
        var newContent = content.replace(" ".toRegex(), "")
        if (TextUtils.isEmpty(newContent)) return ""

        // 每4位后插入一个空格，末尾不加
        val result = StringBuilder()
        // ch counts from 1, so "12345678" gives "1234 5678"; the ch != length check keeps a
        // trailing space off.
        for (ch in 1..newContent.length) {
            if (ch % 4 == 0 && ch != newContent.length) {
                result.append(newContent[ch - 1].toString() + " ")
            } else {
                result.append(newContent[ch - 1])
            }
        }
        return result.toString()

    }
}
