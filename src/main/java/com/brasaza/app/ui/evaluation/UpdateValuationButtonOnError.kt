/*
 * Error callback that decides the valuation button state from the vehicle when loading fails.
 */
package com.brasaza.app.ui.evaluation

import android.widget.Button
import com.telmenex.klicenservice.model.Vehicle
import com.brasaza.app.R

internal class UpdateValuationButtonOnError(private val activity: EvaluationActivity, private val vehicle: Vehicle) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Errors for a vehicle no longer shown are ignored.
        if (activity.vehicle == vehicle) {
            // Only VIP vehicles with a positive shop id keep an enabled button; others get the
            // unsupported label.
            if (vehicle.isVip && vehicle.vehicle_shop_id > 0) {
                activity.findViewById<Button>(R.id.btn_valuation).isEnabled = true
                activity.findViewById<Button>(R.id.btn_valuation).setText(R.string.btn_evaluation_4s)
            } else {
                activity.findViewById<Button>(R.id.btn_valuation).isEnabled = false
                activity.findViewById<Button>(R.id.btn_valuation).setText(R.string.btn_evaluation_not_support)
            }
        }
    }
}
