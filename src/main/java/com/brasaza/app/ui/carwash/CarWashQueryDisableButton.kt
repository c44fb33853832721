/*
 * Disables the given button whenever invoked; CarWashQueryRestoreButton reverses it.
 */
package com.brasaza.app.ui.carwash

import android.widget.Button

class CarWashQueryDisableButton(
    private val button: Button,
) : () -> Unit {
    override fun invoke() {
        button.isEnabled = false
    }
}
