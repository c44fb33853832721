/*
 * Within one page of the middle, each page shrinks to no less than 0.85 and fades to no less than
 * 0.5. It is nudged towards the centre by the margin the shrinking frees.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages shrink a little and fade while sliding.
 */
class ZoomOutSlideTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        if (position >= -1f && position <= 1f) {
            val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
            val vertMargin = page.height * (1 - scale) / 2
            val horzMargin = page.width * (1 - scale) / 2
            page.translationX = if (position < 0) horzMargin - vertMargin / 2 else -horzMargin + vertMargin / 2
            page.scaleX = scale
            page.scaleY = scale
            // Maps scale 0.85–1 onto alpha 0.5–1: at position 0.1 the scale is 0.9, giving 0.5 +
            // (0.05 / 0.15) × 0.5 ≈ 0.67.
            page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
