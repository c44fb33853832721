/*
 * Returns a new HomeFragment each time it is invoked, as a fragment supplier.
 */
package com.brasaza.app.ui.maink7

import com.brasaza.app.ui.maink7.fragment.HomeFragment

internal object HomeFragmentFactory : () -> HomeFragment {
    override fun invoke(): HomeFragment = HomeFragment()
}
