/*
 * Ignores the emitted value, logs an analytics event, and asks the activity to refresh the city
 * standard.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.klicenservice.analzye.AnalyzeApi

import rx.functions.Action1

class CarWashQueryStandardAction(
    private val holder: CarWashActivity.QueryViewHolder,
) : Action1<Void> {
    override fun call(t: Void?) {
        AnalyzeApi.analyze("carwash", "standard", true)
        holder.activity.refreshCityStandard()
    }
}
