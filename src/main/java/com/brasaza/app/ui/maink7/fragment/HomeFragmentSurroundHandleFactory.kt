/*
 * Supplies a new SurroundHandle on each call, taking no arguments and keeping no state between
 * calls.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.helper.SurroundHandle

import kotlin.jvm.functions.Function0

object HomeFragmentSurroundHandleFactory : Function0<SurroundHandle> {
    override fun invoke(): SurroundHandle {
        return SurroundHandle()
    }
}
