/*
 * Routes each tap on the query button by its current label. If the text equals the query string
 * resource, it runs a query; otherwise it resets the UI status and reloads city and data. Every
 * tap is logged first.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.Button

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R

class CarWashQueryButtonClickListener(
    private val queryView: View,
    private val holder: CarWashActivity.QueryViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyzeApi.analyze("carwash", "query", true)

        if (queryView.findViewById<Button>(R.id.btn_query).text == holder.activity.getString(R.string.query)) {
            holder.query(queryView.findViewById<Button>(R.id.btn_query))
        } else {
            holder.switchUiStatus(0)
            holder.activity.assignCityAndData()
        }
    }
}
