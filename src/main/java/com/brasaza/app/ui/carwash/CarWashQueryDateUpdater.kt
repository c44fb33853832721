/*
 * Writes the selected date into the query form's date field in the short form produced by
 * DateUtil.date2short. A null date is passed straight to it.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.TextView

import com.telmenex.constant.DateUtil
import com.brasaza.app.R

import java.util.Date

class CarWashQueryDateUpdater(
    private val holder: CarWashActivity.QueryViewHolder,
) : (Date?) -> Unit {
    override fun invoke(it: Date?) {
        holder.query.findViewById<View>(R.id.form).findViewById<TextView>(R.id.tv_date).text =
            DateUtil.date2short(it)
    }
}
