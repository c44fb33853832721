/*
 * No-argument function that creates a new ServiceFragment on each call.
 */
package com.brasaza.app.ui.maink7

import com.brasaza.app.ui.maink7.fragment.ServiceFragment

internal object ServiceFragmentFactory : () -> ServiceFragment {
    override fun invoke(): ServiceFragment = ServiceFragment()
}
