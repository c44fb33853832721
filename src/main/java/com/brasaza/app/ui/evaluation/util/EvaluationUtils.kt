/*
 * Shows a fixed submit-success AlertDialog whose single positive button has no listener and only
 * dismisses it.
 */
package com.brasaza.app.ui.evaluation.util

import android.content.Context
import android.support.v7.app.AlertDialog

object EvaluationUtils {

    fun popupSubmitSuccess(context: Context) {
        AlertDialog.Builder(context)
                .setTitle("提交成功")
                .setMessage("我们将通知4S专属顾问与您联系，进一步核实车况等更多信息")
                .setPositiveButton("知道了", null)
                .show()
    }
}
