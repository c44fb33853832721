/*
 * Error callback for a report request that shows a report-failed toast through the fragment's
 * activity.
 */
package com.brasaza.app.ui.community.fragment

import android.widget.Toast

class AnswerReportErrorHandler(private val fragment: AnswerFragment) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Toast.makeText(fragment.activity, "举报失败", Toast.LENGTH_SHORT).show()
    }
}
