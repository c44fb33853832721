/*
 * Empty () -> Unit callback; invoking it has no effect at all.
 */
package com.brasaza.app.ui.oil

object OilChargeNoopOne : () -> Unit { override fun invoke() {} }
