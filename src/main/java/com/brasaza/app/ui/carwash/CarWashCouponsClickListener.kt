/*
 * Handles taps on the banner toggle's details link by logging an analytics event and opening the
 * coupons screen from its activity.
 */
package com.brasaza.app.ui.carwash

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi

class CarWashCouponsClickListener(
    private val toggle: CarWashBannerToggle,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyzeApi.analyze("carwash", "all", true)
        CarWashCouponsActivity.launch(toggle.activity)
    }
}
