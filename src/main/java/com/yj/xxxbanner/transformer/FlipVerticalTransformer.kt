/*
 * The same flip around the horizontal axis with the sign reversed: at position 0.25 the page is
 * tilted −45° and still shown.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages flip around the horizontal axis.
 */
class FlipVerticalTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val rotation = -180f * position
        page.alpha = if (rotation > 90f || rotation < -90f) 0f else 1f
        page.rotationX = rotation
    }
}
