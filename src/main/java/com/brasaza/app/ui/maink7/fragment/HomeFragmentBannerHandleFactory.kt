/*
 * Supplies a new BannerHandle on each call, taking no arguments and keeping no state between
 * calls.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.helper.BannerHandle

import kotlin.jvm.functions.Function0

object HomeFragmentBannerHandleFactory : Function0<BannerHandle> {
    override fun invoke(): BannerHandle {
        return BannerHandle()
    }
}
