/*
 * Function object whose invoke body is empty, so calling it does nothing.
 */
package com.brasaza.app.ui.oil

object DeleteCardNoopTwo : () -> Unit { override fun invoke() {} }
