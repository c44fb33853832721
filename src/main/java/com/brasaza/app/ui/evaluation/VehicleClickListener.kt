/*
 * Click listener that opens the vehicle picker for a result under the activity's picker request
 * code.
 */
package com.brasaza.app.ui.evaluation

import android.view.View

internal class VehicleClickListener(private val holder: EvaluationActivity.VehicleViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        VehiclePickerActivity.launchForResult(holder.activity, EvaluationActivity.REQUEST_CODE_VEHICLE_PICKER)
    }
}
