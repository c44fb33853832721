/*
 * Shows a short report-failure toast when the report request errors; the throwable itself is
 * ignored.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.widget.Toast

internal class ReportErrorCallback(val parent: AnswerMenuItemClickListener) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        parent.parent.parent.parent.activity?.let {
            Toast.makeText(it, "举报失败", Toast.LENGTH_SHORT).show()
        }
    }
}
