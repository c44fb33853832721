/*
 * Does nothing when invoked, for callers that need a no-argument callback.
 */
package com.brasaza.app.ui.carwash

object CarWashRefreshNoop : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
