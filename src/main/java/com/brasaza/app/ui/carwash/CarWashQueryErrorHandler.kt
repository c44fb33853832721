/*
 * On an error, restores the button's enabled state from the Boolean in its tag, then sets the
 * holder's UI status to 2.
 */
package com.brasaza.app.ui.carwash

import android.widget.Button

class CarWashQueryErrorHandler(
    private val holder: CarWashActivity.QueryViewHolder,
    private val button: Button,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        button.isEnabled = button.tag as Boolean
        holder.switchUiStatus(2)
    }
}
