/*
 * Started through launch, the activity sets its layout and toolbar, then adds the reservation list
 * fragment into its container once.
 */
package com.brasaza.app.reservation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasaza.app.R
import com.brasaza.app.reservation.fragments.MyReservationFragment
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.ToolbarUtil

/**
 * My 4S reservation orders: hosts MyReservationFragment.
 */
class MyReservationActivity : BaseActivity() {

    companion object {
        /**
         * It starts the activity with a plain intent and no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyReservationActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reservation)
        ToolbarUtil.initToolbar(this)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment under MyReservationFragment.TAG, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.reservation_container, MyReservationFragment.newInstance(), MyReservationFragment.TAG)
                    .commit()
        }
    }
}
