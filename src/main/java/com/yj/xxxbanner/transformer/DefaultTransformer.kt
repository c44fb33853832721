/*
 * Lets the ViewPager slide pages as usual, keeping only the base reset.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Plain sliding.
 */
class DefaultTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
    }
}
