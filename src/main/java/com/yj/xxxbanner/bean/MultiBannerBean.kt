package com.yj.xxxbanner.bean

/**
 * Item of a Banner with a MultiLoaderInterface: getType picks the page view.
 */
open class MultiBannerBean {
    open fun getType(): Int = 0
}
