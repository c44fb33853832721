/*
 * Empty () -> Unit callback; invoking it changes no state whatsoever.
 */
package com.brasaza.app.ui.oil

object OilRefreshNoop : () -> Unit { override fun invoke() {} }
