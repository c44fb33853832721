/*
 * Shows the chosen city's name in the query form. A null city clears the text, since it?.city then
 * yields null.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.TextView

import com.brasaza.app.R
import com.brasaza.app.ui.evaluation.model.City

class CarWashQueryCityUpdater(
    private val holder: CarWashActivity.QueryViewHolder,
) : (City?) -> Unit {
    override fun invoke(it: City?) {
        holder.query.findViewById<View>(R.id.form).findViewById<TextView>(R.id.tv_city).text =
            it?.city
    }
}
