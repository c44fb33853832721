package com.yj.xxxbanner.loader

import android.content.Context
import android.view.View

import com.yj.xxxbanner.bean.MultiBannerBean

/**
 * Makes and fills the page views of a Banner whose items (MultiBannerBean) come in several types,
 * each type with its own view.
 */
interface MultiLoaderInterface<V : View, T : MultiBannerBean> {
    fun createView(context: Context, type: Int): V

    fun displayView(context: Context, bean: T, view: V, position: Int, count: Int, type: Int)
}
