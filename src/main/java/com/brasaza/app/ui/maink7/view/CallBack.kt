/*
 * Declares the listener SelfFrameLayout uses to report vertical drag offsets.
 */
package com.brasaza.app.ui.maink7.view

interface CallBack {
    fun offY(offY: Float)
}
