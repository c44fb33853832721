/*
 * Empty () -> Unit callback; invoking it has no effect at all.
 */
package com.brasaza.app.ui.oil

object DeleteCardNoopOne : () -> Unit { override fun invoke() {} }
