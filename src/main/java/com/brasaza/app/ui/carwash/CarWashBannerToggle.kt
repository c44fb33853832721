/*
 * Switches the header between a banner image and a purchased-coupons panel from a nullable flag,
 * then prepares that panel's list and details link. The activity is public because the click
 * listener built here reads it back through this object to open the coupons screen.
 */
package com.brasaza.app.ui.carwash

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.brasaza.app.R

class CarWashBannerToggle(
    val activity: CarWashActivity,
) : (Boolean?) -> Unit {
    override fun invoke(it: Boolean?) {
        // A null flag throws at the !! here, before any view is changed.
        activity.findViewById<FrameLayout>(R.id.fl_header).findViewById<ImageView>(R.id.img_banner).visibility =
            if (it!!) View.GONE else View.VISIBLE
        activity.findViewById<FrameLayout>(R.id.fl_header).findViewById<View>(R.id.ll_bought).visibility =
            if (it) View.VISIBLE else View.GONE
        val recyclerView =
            activity.findViewById<FrameLayout>(R.id.fl_header).findViewById<View>(R.id.ll_bought)
                .findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.isNestedScrollingEnabled = false
        activity.findViewById<FrameLayout>(R.id.fl_header).findViewById<View>(R.id.ll_bought)
            .findViewById<TextView>(R.id.tv_details)
            .setOnClickListener(CarWashCouponsClickListener(this))
    }
}
