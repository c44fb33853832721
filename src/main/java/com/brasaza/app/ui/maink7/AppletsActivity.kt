/*
 * Opens a screen that slides up from the bottom and slides back down on close, and sets a fixed
 * status bar color before the layout is shown.
 */
package com.brasaza.app.ui.maink7

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity

class AppletsActivity : BaseActivity() {
    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AppletsActivity::class.java))
            // This pairs the bottom-in animation with the fade, and finish() plays the reverse, so
            // the two must be changed together.
            activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_in_out_alpha)
        }
    }

    /**
     * Overriding finish() plays the bottom-out animation on any close that goes through finish().
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_in_out_alpha, R.anim.activity_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, Color.parseColor("#102863"))
        setContentView(R.layout.activity_maink7_applets)
    }
}
