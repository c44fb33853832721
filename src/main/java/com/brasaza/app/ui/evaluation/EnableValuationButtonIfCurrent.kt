/*
 * Enables the valuation button with the received label once evaluation types arrive; the list
 * itself is ignored.
 */
package com.brasaza.app.ui.evaluation

import android.widget.Button
import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.model.Vehicle
import com.brasaza.app.R

internal class EnableValuationButtonIfCurrent(private val activity: EvaluationActivity, private val vehicle: Vehicle) : (MutableList<EvaluationType>) -> Unit {
    override fun invoke(it: MutableList<EvaluationType>) {
        // A late result for a previously selected vehicle leaves the button alone.
        if (activity.vehicle == vehicle) {
            activity.findViewById<Button>(R.id.btn_valuation).isEnabled = true
            activity.findViewById<Button>(R.id.btn_valuation).setText(R.string.btn_evaluation_4s_received)
        }
    }
}
