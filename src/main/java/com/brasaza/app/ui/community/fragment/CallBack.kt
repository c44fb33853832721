/*
 * Receives the answer dialog's three button clicks: detail, delete, cancel.
 */
package com.brasaza.app.ui.community.fragment

interface CallBack {
    fun detail()
    fun delete()
    fun cancel()

}
