/*
 * Logs errors raised while refreshing applets under the home fragment's log tag and does nothing
 * else with them.
 */
package com.brasaza.app.ui.maink7.fragment

import com.telmenex.logex.Log

import kotlin.Unit
import kotlin.jvm.functions.Function1

object HomeFragmentRefreshAppletsErrorHandler : Function1<@ParameterName(name = "it") Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Log.e(HomeFragment.TAG, "refreshApplets: ", it)
    }
}
