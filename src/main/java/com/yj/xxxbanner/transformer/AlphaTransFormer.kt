package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages slide and fade: the further from the middle, the more transparent.
 */
class AlphaTransFormer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.alpha = Math.max(MIN_ALPHA, 1f - Math.abs(position))
    }

    companion object {
        private const val MIN_ALPHA = 0.3f
    }
}
