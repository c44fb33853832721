/*
 * Gives every TransitionListener callback an empty default body, so an anonymous implementation,
 * as in doOnEnd, overrides only the callbacks it needs.
 */
package com.brasaza.app.util

import android.support.annotation.RequiresApi
import android.transition.Transition

@RequiresApi(19)
interface TransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {
    }

    override fun onTransitionResume(transition: Transition?) {
    }

    override fun onTransitionPause(transition: Transition?) {
    }

    override fun onTransitionCancel(transition: Transition?) {
    }

    override fun onTransitionEnd(transition: Transition?) {
    }
}
