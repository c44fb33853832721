/*
 * Builds the fragment's MileageHandle, with the recycler view's context and a callback bound to
 * this factory.
 */
package com.brasaza.app.ui.maink7.fragment

import android.support.v7.widget.RecyclerView

import com.brasaza.app.R
import com.brasaza.app.ui.maink7.helper.MileageHandle


class HomeFragmentMileageHandleFactory(val fragment: HomeFragment) : Function0<MileageHandle> {
    override fun invoke(): MileageHandle {
        // The view!! means this throws unless the fragment's view already exists.
        return MileageHandle(fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).context, HomeFragmentMileageHandleCallback(this))
    }
}
