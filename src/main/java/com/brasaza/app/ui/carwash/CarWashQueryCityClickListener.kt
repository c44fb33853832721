/*
 * On a tap on the city field, logs an analytics event and asks the holder to open its city picker.
 */
package com.brasaza.app.ui.carwash

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi

class CarWashQueryCityClickListener(
    private val holder: CarWashActivity.QueryViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyzeApi.analyze("carwash", "city", true)
        holder.pickCity()
    }
}
