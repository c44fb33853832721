/*
 * Stores the user's ID, name and password as strings in preferences through SharePreferenceUtil,
 * under three fixed keys. Each getter reads back the key its matching setter writes, and the ID is
 * saved as a decimal string and parsed back on read.
 */
package com.telmenex.constant

import android.content.Context

object UserInfoUtil {

    private val SAVED_USER_ID_KEY = "SAVED_USER_ID"
    private val SAVED_USER_NAME_KEY = "SAVED_USER_NAME"
    private val SAVED_USER_PASSWORD_KEY = "SAVED_USER_PASSWORD"

    /**
     * Returns 0 when the value is missing, empty or not an integer. For example, "abc" makes
     * parseInt throw, and the catch returns 0.
     */
    fun getSavedUserID(context: Context): Int {
        try {
            var savedUserID = SharePreferenceUtil.get(context, SAVED_USER_ID_KEY)
            if (Util.isNullOrEmpty(savedUserID)) {
                savedUserID = "0"
            }
            return Integer.parseInt(savedUserID)
        } catch (e: Exception) {
            return 0
        }

    }

    fun saveUserID(context: Context, userID: Int) {
        SharePreferenceUtil.put(context, SAVED_USER_ID_KEY, userID.toString() + "")
    }

    fun getSavedUserName(context: Context): String {
        // A missing name comes back as "" rather than null.
        return SharePreferenceUtil.get(context, SAVED_USER_NAME_KEY) ?: ""
    }

    fun saveUserName(context: Context, userName: String) {
        SharePreferenceUtil.put(context, SAVED_USER_NAME_KEY, userName)
    }

    fun getSavedPassWord(context: Context): String {
        return SharePreferenceUtil.get(context, SAVED_USER_PASSWORD_KEY)
    }

    fun saveUserPassword(context: Context, userPassword: String) {
        SharePreferenceUtil.put(context, SAVED_USER_PASSWORD_KEY, userPassword)
    }
}
