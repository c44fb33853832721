/*
 * Returns a new MessageFragment each time it is invoked, as a fragment supplier.
 */
package com.brasaza.app.ui.maink7

import com.brasaza.app.ui.maink7.fragment.MessageFragment

internal object MessageFragmentFactory : () -> MessageFragment {
    override fun invoke(): MessageFragment = MessageFragment()
}
