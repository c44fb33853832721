/*
 * Supplies a fresh CommunityFragment on each call, acting as a no-argument fragment supplier.
 */
package com.brasaza.app.ui.maink7

import com.brasaza.app.ui.maink7.fragment.CommunityFragment

internal object CommunityFragmentFactory : () -> CommunityFragment {
    override fun invoke(): CommunityFragment = CommunityFragment()
}
