/*
 * On a tap on the date field, logs an analytics event and asks the holder to open its date picker.
 */
package com.brasaza.app.ui.carwash

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi

class CarWashQueryDateClickListener(
    private val holder: CarWashActivity.QueryViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyzeApi.analyze("carwash", "date", true)
        holder.pickDate()
    }
}
