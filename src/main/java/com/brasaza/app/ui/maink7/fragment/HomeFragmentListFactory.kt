/*
 * Returns a new empty mutable list of handles on each call, so every caller gets its own list to
 * fill and no list is shared.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.common.HandleAdapter

import java.util.ArrayList

import kotlin.jvm.functions.Function0

object HomeFragmentListFactory : Function0<ArrayList<HandleAdapter.Handle<HandleAdapter.ViewHolder>>> {
    override fun invoke(): ArrayList<HandleAdapter.Handle<HandleAdapter.ViewHolder>> {
        return arrayListOf()
    }
}
