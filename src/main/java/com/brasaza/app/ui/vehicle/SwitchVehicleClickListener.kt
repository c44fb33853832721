/*
 * Click listener whose onClick is empty, so clicks have no effect.
 */
package com.brasaza.app.ui.vehicle

import android.view.View

/**
 * 切换车辆点击事件
 */
internal object SwitchVehicleClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
