/*
 * Scales each page by one minus its distance from the middle, so position 0.4 and position −0.4
 * both give scale 0.6.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The next page zooms in from small.
 */
class ZoomInTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val scale = if (position < 0) position + 1f else Math.abs(1f - position)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = if (position < -1f || position > 1f) 0f else 1f - (scale - 1f)
    }
}
