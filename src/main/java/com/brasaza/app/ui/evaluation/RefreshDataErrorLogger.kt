/*
 * Error callback that logs a refresh failure under the evaluation activity's tag.
 */
package com.brasaza.app.ui.evaluation

import com.telmenex.logex.Log

internal object RefreshDataErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e(EvaluationActivity.TAG, "refreshData get city onError", it)
    }
}
