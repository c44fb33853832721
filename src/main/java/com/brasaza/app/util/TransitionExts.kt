/*
 * Runs an action when the transition ends, then detaches its listener so the action fires only
 * once.
 */
package com.brasaza.app.util

import android.support.annotation.RequiresApi
import android.transition.Transition

@RequiresApi(19)
public inline fun Transition.doOnEnd(crossinline action: () -> Unit): Transition {
    addListener(object : TransitionListenerAdapter {
        override fun onTransitionEnd(transition: Transition?) {
            action()
            removeListener(this)
        }
    })
    return this
}
