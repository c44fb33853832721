/*
 * Supplies a new HotActivityHandle on each call, taking no arguments and keeping no state between
 * calls.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.helper.HotActivityHandle

import kotlin.jvm.functions.Function0

object HomeFragmentHotActivityHandleFactory : Function0<HotActivityHandle> {
    override fun invoke(): HotActivityHandle {
        return HotActivityHandle()
    }
}
