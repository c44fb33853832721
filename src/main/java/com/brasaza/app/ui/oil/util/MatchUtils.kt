/*
 * Accepts a string only when it is non-blank and exactly four characters long.
 */
package com.brasaza.app.ui.oil.util

object MatchUtils {

    fun isBankNumber(bankNumber: String): Boolean {
        return bankNumber.isNotBlank() && bankNumber.length == 4
    }

}
