package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages turn like the outer faces of a cube.
 */
class CubeOutTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.rotationY = 90f * position
    }
}
