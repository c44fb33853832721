/*
 * Supplies a new ChangeFooterHandle on each call, taking no arguments and keeping no state between
 * calls.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.helper.ChangeFooterHandle

import kotlin.jvm.functions.Function0

object HomeFragmentChangeFooterHandleFactory : Function0<ChangeFooterHandle> {
    override fun invoke(): ChangeFooterHandle {
        return ChangeFooterHandle()
    }
}
