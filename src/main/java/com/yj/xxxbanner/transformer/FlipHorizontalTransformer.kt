/*
 * Turns each page 180° per page of offset around its vertical axis and hides it once it has turned
 * past 90°.
 */
package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages flip around the vertical axis.
 */
class FlipHorizontalTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val rotation = 180f * position
        page.alpha = if (rotation > 90f || rotation < -90f) 0f else 1f
        page.rotationY = rotation
    }
}
