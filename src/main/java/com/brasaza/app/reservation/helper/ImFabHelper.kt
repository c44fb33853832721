/*
 * Lays a full-screen container over an activity's window and hosts an ImFabFragment inside it,
 * letting callers show or hide that overlay. bind must run before enableInCurrent, because
 * logContainer is lateinit and is only created in bindUi.
 */
package com.brasaza.app.reservation.helper

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.brasaza.app.R
import com.brasaza.app.reservation.fragments.ImFabFragment

class ImFabHelper{
    private lateinit var logContainer: RelativeLayout

    fun bind(activity: AppCompatActivity){
        bindUi(activity)
    }

    private fun bindUi(activity: AppCompatActivity){
        // Given a fixed id so the fragment transaction below can find this container after it is
        // added to the window.
        logContainer = RelativeLayout(activity.applicationContext)
        logContainer.id = R.id.im_fab_container
        val window = activity.window
        window.addContentView(
                logContainer,
                WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                )
        )

        activity.supportFragmentManager
                .beginTransaction()
                .add(
                        logContainer.id,
                        ImFabFragment.newInstance(),
                        ImFabFragment.TAG
                )
                .commit()
    }

    fun enableInCurrent(enable: Boolean){
        // GONE hides the overlay and its fragment's content without removing the fragment.
        logContainer.visibility = if (enable) View.VISIBLE else View.GONE
    }

}
