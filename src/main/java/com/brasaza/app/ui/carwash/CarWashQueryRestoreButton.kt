/*
 * Re-enables the button only if its tag holds true; a non-Boolean tag makes the cast throw.
 */
package com.brasaza.app.ui.carwash

import android.widget.Button

class CarWashQueryRestoreButton(
    private val button: Button,
) : () -> Unit {
    override fun invoke() {
        button.isEnabled = button.tag as Boolean
    }
}
