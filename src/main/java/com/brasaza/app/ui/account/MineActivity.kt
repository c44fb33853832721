/*
 * Shows the account screen from its layout. The companion starts it from a Context, from a Context
 * with intent flags, or from a Fragment.
 */
package com.brasaza.app.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity

class MineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MineActivity::class.java))
        }


        /**
         * The given flags replace the intent's flags rather than being added to them.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, MineActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }

        /**
         * Uses the fragment's host activity as the intent's context, but starts the activity
         * through the fragment itself.
         */
        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, MineActivity::class.java))
        }
    }
}
