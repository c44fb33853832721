package com.yj.xxxbanner.listener

/**
 * Click on a banner page; position is the index in the list given to Banner.setImages.
 */
fun interface OnBannerListener {
    fun onBannerClick(position: Int)
}
