/*
 * The left page slides as usual, while the right page is held in place behind it and shrinks and
 * fades.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The next page rises from behind while the current one slides away.
 */
class DepthPageTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        if (position > 0f && position <= 1f) {
            // At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875, and alpha is 0.5.
            val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
            page.alpha = 1 - position
            page.translationX = -page.width * position
            page.scaleX = scale
            page.scaleY = scale
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
