/*
 * Error callback that shows a short report-failed toast on the activity reached through its owner
 * chain.
 */
package com.brasaza.app.ui.community.fragment

import android.widget.Toast

 class  PraiseReportFailHandler(private val owner: PraiseItemActions) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            Toast.makeText(owner.owner.owner.owner.activity!!, "举报失败", Toast.LENGTH_SHORT).show()

        }
    }
