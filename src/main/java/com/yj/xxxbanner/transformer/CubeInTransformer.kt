package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages turn like the inner faces of a cube.
 */
class CubeInTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.pivotX = if (position > 0) 0f else page.width.toFloat()
        page.pivotY = 0f
        page.rotationY = -90f * position
    }
}
