/*
 * Callback that disables the valuation button and resets its label to the plain evaluation text.
 */
package com.brasaza.app.ui.evaluation

import android.widget.Button
import com.brasaza.app.R

internal class DisableValuationButton(private val activity: EvaluationActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<Button>(R.id.btn_valuation).isEnabled = false
        activity.findViewById<Button>(R.id.btn_valuation).setText(R.string.btn_evaluation)
    }
}
