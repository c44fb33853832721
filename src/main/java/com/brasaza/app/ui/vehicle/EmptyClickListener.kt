/*
 * Click listener whose onClick ignores the click and does nothing.
 */
package com.brasaza.app.ui.vehicle

import android.view.View

/**
 * 空事件监听
 */
internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
