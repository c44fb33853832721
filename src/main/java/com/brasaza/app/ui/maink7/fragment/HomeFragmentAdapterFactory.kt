/*
 * Builds the home screen's ServiceAdapter and routes its item clicks to a
 * HomeFragmentAdapterClickListener, which reaches the fragment through this factory's fragment
 * field.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.adapter.ServiceAdapter


class HomeFragmentAdapterFactory(val fragment: HomeFragment) : Function0<ServiceAdapter> {
    override fun invoke(): ServiceAdapter {
        return ServiceAdapter().apply {
            setOnItemClickListener(HomeFragmentAdapterClickListener(this@HomeFragmentAdapterFactory))
        }
    }
}
