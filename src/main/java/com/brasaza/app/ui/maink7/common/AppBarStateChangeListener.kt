/*
 * Maps each AppBarLayout offset to EXPANDED, COLLAPSED or IDLE, and calls the subclass's
 * onStateChanged only on a change of state, so repeated offsets within one state report nothing.
 */
package com.brasaza.app.ui.maink7.common

import android.support.design.widget.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset of 0 or the full scroll range reports a change, but a
     * first offset in between does not.
     */
    var currentState = State.IDLE
        private set

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                currentState = State.EXPANDED
                onStateChanged(appBarLayout, State.EXPANDED)
            }
        } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            if (currentState != State.COLLAPSED) {
                currentState = State.COLLAPSED
                onStateChanged(appBarLayout, State.COLLAPSED)
            }
        } else {
            if (currentState != State.IDLE) {
                currentState = State.IDLE
                onStateChanged(appBarLayout, State.IDLE)
            }
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
