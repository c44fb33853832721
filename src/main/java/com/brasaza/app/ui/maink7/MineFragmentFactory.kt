/*
 * Returns a new MineFragment each time it is invoked, as a fragment supplier.
 */
package com.brasaza.app.ui.maink7

import com.brasaza.app.ui.maink7.fragment.MineFragment

internal object MineFragmentFactory : () -> MineFragment {
    override fun invoke(): MineFragment = MineFragment()
}
