package com.yj.xxxbanner.loader

import android.content.Context
import android.view.View

/**
 * Makes and fills the page views of a Banner whose pages all look alike.
 */
interface LoaderInterface<V : View, T> {
    fun createView(context: Context): V

    /**
     * position is the index of bean in the banner's list of count items.
     */
    fun displayView(context: Context, bean: T, view: V, position: Int, count: Int)
}
