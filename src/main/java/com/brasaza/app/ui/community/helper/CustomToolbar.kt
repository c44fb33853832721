/*
 * Wraps an already inflated toolbar view and looks up its title, menu container and home view by
 * id on every call. addMenuItem inflates a menu item, appends it to the menu container and returns
 * a CustomMenuItem, which sets that item's title, enabled state and throttled click handler.
 */
package com.brasaza.app.ui.community.helper

import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.brasaza.app.R
import java.util.concurrent.TimeUnit

class CustomToolbar(private val toolbar: View) {
    class CustomMenuItem(private val menuItem: View) {
        fun setTitle(title: String) {
            menuItem.findViewById<TextView>(R.id.tv_title).text = title
        }

        fun setOnClickListener(onClick: () -> Unit) {
            // Each call adds another subscription. throttleFirst passes the first click and drops
            // any others in the following second, so a fast double tap runs onClick once.
            RxView.clicks(menuItem)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onClick()
                    }
        }

        fun setEnable(enable: Boolean) {
            menuItem.isEnabled = enable
            menuItem.findViewById<TextView>(R.id.tv_title).isEnabled = enable
        }
    }

    fun setTitle(@StringRes resId: Int) {
        toolbar.findViewById<TextView>(R.id.tv_title).setText(resId)
    }

    fun addMenuItem(title: String, onClick: () -> Unit): CustomToolbar.CustomMenuItem {
        val ll = toolbar.findViewById<LinearLayout>(R.id.ll_menu)
        // With attachToRoot false, the item gets the container's layout params without being
        // attached. addView then appends it, so items keep the order of the calls.
        val root = LayoutInflater.from(ll.context)
                .inflate(R.layout.toolbar_custom_menu_item_blue, ll, false)
        ll.addView(root)
        val menuItem = CustomMenuItem(root)
        menuItem.setTitle(title)
        menuItem.setOnClickListener(onClick)
        return menuItem
    }

    fun setOnHomeClickListener(onClick: () -> Unit) {
        toolbar.findViewById<TextView>(R.id.ll_home).setOnClickListener({ onClick() })
    }
}
