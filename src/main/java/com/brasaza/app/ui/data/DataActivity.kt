/*
 * Shows the activity_data layout, and its companion helpers start this screen from a Context
 * (optionally with Intent flags) or from a Fragment.
 */
package com.brasaza.app.ui.data

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.brasaza.app.R

class DataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, DataActivity::class.java))
        }

        /**
         * 启动指定的Activity。
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, DataActivity::class.java)
            // Assigning flags replaces any flags already set on the Intent rather than adding to
            // them.
            intent.flags = flags
            context.startActivity(intent)
        }

        /**
         * 从 [Fragment] 启动指定的 Activity。
         */
        fun launch(fragment: Fragment) {
            // The Intent takes the Fragment's host activity as its context, while the start
            // request goes through the Fragment itself.
            fragment.startActivity(Intent(fragment.activity, DataActivity::class.java))
        }
    }
}
